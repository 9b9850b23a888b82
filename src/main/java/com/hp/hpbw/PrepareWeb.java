/*
 * Hosts the website-builder screen: a strip of six tabs whose selection swaps one fragment into
 * the R.id.fragments container. onCreate builds the tabs, loads the user record, shows the preview
 * fragment, then wires the tab listener. Each tab switch writes its label into the shared static
 * screenName before loading a new fragment instance. The pager wiring keeps screenName in step
 * with page positions.
 */
package com.hp.hpbw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.hp.adapter.SectionsPagerAdapter;
import com.hp.dataset.DataHouse;
import com.hp.dataset.User;
import com.hp.fragments.FragAboutServices;
import com.hp.fragments.FragAboutTestimonial;
import com.hp.fragments.FragAboutUs;
import com.hp.fragments.FragPreview;
import com.hp.fragments.FragWebResponse;
import com.hp.fragments.Portfolio;

public class PrepareWeb extends AppCompatActivity {
    private TabLayout tabLayout;
    public ViewPager viewPager;
    private SectionsPagerAdapter adapter;
    /**
     * Static, so it is shared by every instance and survives recreation of the activity; it starts
     * at "Website" to match the preview fragment loaded first.
     */
    public static String screenName="Website";
    DataHouse dataHouse;User user;GlobalData globalData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare_web);

        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewholder);

        tabLayout.addTab(tabLayout.newTab().setText("Website").setIcon(getResources().getDrawable(R.drawable.ic_web)));
        tabLayout.addTab(tabLayout.newTab().setText("About").setIcon(getResources().getDrawable(R.drawable.temp_about)));
        tabLayout.addTab(tabLayout.newTab().setText("Portfolio").setIcon(getResources().getDrawable(R.drawable.temp_portfolio)));
        tabLayout.addTab(tabLayout.newTab().setText("Testimonial").setIcon(getResources().getDrawable(R.drawable.temp_testimonial)));
        tabLayout.addTab(tabLayout.newTab().setText("Services").setIcon(getResources().getDrawable(R.drawable.temp_service)));
        tabLayout.addTab(tabLayout.newTab().setText("Web Response").setIcon(getResources().getDrawable(R.drawable.ic_web_report)));

        // The user record is read once here and is not refreshed when tabs change.
        dataHouse = new DataHouse(this);
        globalData=new GlobalData(this);
        user=dataHouse.getUserInfo();

        // The positions 0 to 5 here follow the same order as the tabs added above and the pages in
        // setupViewPager; reordering one list without the others makes screenName name the wrong
        // section.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Holds the last selected page position, starting at the first page.
            int initpos = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        screenName = "Website";
                        break;
                    case 1:
                        screenName = "About";
                        break;
                    case 2:
                        screenName = "Portfolio";
                        break;
                    case 3:
                        screenName = "Testimonial";
                        break;
                    case 4:
                        screenName = "Services";
                        break;
                    case 5:
                        screenName = "Web Response";
                        break;
                }
                initpos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Loaded before the tab listener is attached: the first addTab already made "Website" the
        // selected tab, so no selection event shows this preview.
        loadFragment(new FragPreview());
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Cases match on the displayed tab text, so each label must equal its addTab text
                // exactly; a label with no matching case loads nothing and leaves screenName
                // unchanged.
                switch (tab.getText().toString()) {
                    case "Website":
                        screenName = "Website";
                        loadFragment(new FragPreview());
                        break;
                    case "About":
                        screenName = "About";
                        loadFragment(new FragAboutUs());
                        break;
                    case "Portfolio":
                        screenName = "Portfolio";
                        loadFragment(new Portfolio());
                        break;
                    case "Testimonial":
                        screenName = "Testimonial";
                        loadFragment(new FragAboutTestimonial());
                        break;
                    case "Services":
                        screenName = "Services";
                        loadFragment(new FragAboutServices());
                        break;
                    case "Web Response":
                        screenName = "Web Response";
                        loadFragment(new FragWebResponse());
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting the current tab does nothing, so the shown fragment is not rebuilt.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Selecting tab 0 fires onTabSelected only if another tab was selected, and a fresh preview is
     * always loaded after it. If tab 0 was already current, the explicit load is the only thing
     * that refreshes the preview.
     */
    public void loadWeb(){
        tabLayout.getTabAt(0).select();
        loadFragment(new FragPreview());
    }

    private void loadFragment(Fragment fragment){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replace removes whatever fragment is in the container, so only one section is shown at a
        // time.
        transaction.replace(R.id.fragments,fragment);
        // Every switch pushes a back stack entry, so repeated tab changes grow the stack.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Page titles here differ from the tab labels ("Web Preview", "About Us"), while the page
     * order matches the tabs.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(FragPreview.newInstance(), "Web Preview");
        adapter.addFragment(FragAboutUs.newInstance(), "About Us");
        adapter.addFragment(Portfolio.newInstance(), "Portfolio");
        adapter.addFragment(FragAboutTestimonial.newInstance(), "Testimonial");
        adapter.addFragment(FragAboutServices.newInstance(), "Services");
        adapter.addFragment(FragWebResponse.newInstance(),"Web Response");
        viewPager.setAdapter(adapter);
    }

    /**
     * The View parameter fits the layout onClick signature; it opens ProfileActivity on top of
     * this screen.
     */
    public void showReport(View view) {
        startActivity(new Intent(this,ProfileActivity.class));
    }

    @Override
    public void onBackPressed(){
        finish();
    }
}
