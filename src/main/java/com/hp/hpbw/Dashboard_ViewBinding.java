/*
 * Generated ButterKnife binding for Dashboard: the constructor looks up each annotated view in the
 * source view and writes it into the activity's fields, and unbind clears those fields.
 * ButterKnife.bind(this) in Dashboard.onCreate is what creates it.
 */
package com.hp.hpbw;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Dashboard_ViewBinding  implements Unbinder {
    private Dashboard target;

    public Dashboard_ViewBinding(Dashboard target) {
        // With no source view given, the window's decor view is used, so the layout must already
        // be set with setContentView.
        this(target, target.getWindow().getDecorView());
    }

    public Dashboard_ViewBinding(Dashboard target, View source) {
        this.target = target;

        // Throws if the id is missing or the view has another type. The quoted field name appears
        // in that error message.
        target.showprofile = Utils.findRequiredViewAsType(source, R.id.showprofile, "field 'showprofile'", ImageButton.class);
        target.usage = Utils.findRequiredViewAsType(source, R.id.usage, "field 'usage'", TextView.class);
        target.logout = Utils.findRequiredViewAsType(source, R.id.logout, "field 'logout'", TextView.class);
        target.warning = Utils.findRequiredViewAsType(source, R.id.warning, "field 'warning'", TextView.class);
        // The list keeps the order of the arguments. That order is the index order Dashboard
        // relies on, so the list order and the annotation order must change together.
        target.sendOptions = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.whap, "field 'sendOptions'", LinearLayout.class),
                Utils.findRequiredViewAsType(source, R.id.b_whap, "field 'sendOptions'", LinearLayout.class)
        );
        target.options = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.addnumber, "field 'options'", CardView.class),
                Utils.findRequiredViewAsType(source, R.id.attachmsg, "field 'options'", CardView.class),
                Utils.findRequiredViewAsType(source, R.id.records, "field 'options'", CardView.class),
                Utils.findRequiredViewAsType(source, R.id.share, "field 'options'", CardView.class),
                Utils.findRequiredViewAsType(source, R.id.wcard, "field 'options'", CardView.class),
                Utils.findRequiredViewAsType(source, R.id.bwcard, "field 'options'", CardView.class)
        );
    }

    @Override
    public void unbind() {
        Dashboard target = this.target;
        // Calling unbind a second time throws instead of passing silently, because target was set
        // to null by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.showprofile = null;
        target.usage = null;
        target.logout = null;
        target.warning = null;
        target.sendOptions = null;
        target.options = null;
    }
}
