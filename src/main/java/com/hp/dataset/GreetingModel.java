/*
 * Builds an in-memory list of greeting categories, each with a name, a base URL and a list of
 * image entries that pair a path with a color string. getData starts a fresh data list on every
 * call and fills it through getLocalData only when GlobalData.local is true; otherwise the caller
 * gets an empty list. getLocalData appends eight hard-coded categories in a fixed order and
 * rebuilds the imageData field before each one, so every category owns its own list. Category and
 * ImageData are inner classes, so their instances are tied to the GreetingModel that creates them.
 */
package com.hp.dataset;

import com.hp.hpbw.GlobalData;

import java.util.ArrayList;
import java.util.List;

public class GreetingModel {
    /**
     * Scratch list used while categories are built; getLocalData points it at a new list before
     * each category, and after a load it still refers to the last category's list (EID), the same
     * object that Category holds.
     */
    List<ImageData> imageData = new ArrayList<>();
    /**
     * Result of the most recent getData call; null until getData first runs, and replaced rather
     * than cleared on each call, so a list returned earlier is not altered by later calls.
     */
    List<Category> data;
    String msg;

    /**
     * Does no work; data stays null and imageData holds an empty list until getData is called.
     */
    public GreetingModel() {
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns a new list on every call: with GlobalData.local true it holds the eight categories
     * below in insertion order, and with it false it is empty but never null. Each call also
     * builds new Category and ImageData objects, so edits made to a previously returned category
     * do not carry into the next result.
     */
    public List<Category> getData() {
        // Must run before getLocalData, which appends to this field and would throw
        // NullPointerException on a first call if the field were still null.
        data = new ArrayList<>();
        // GlobalData.local is read at call time, so changing it between calls changes what the
        // next call returns.
        if (GlobalData.local)
            getLocalData();

        return data;
    }

    /**
     * Appends one Category per block to data, in this order: Happy Monday, Mother's Day, Good
     * Morning, Anniversary, BirthDay, Good Luck, Earth, EID. It only adds, so calling it twice
     * without resetting data would duplicate every category; getData avoids that by creating data
     * first.
     */
    private void getLocalData() {

        // A new list is needed before each block because Category keeps the list reference it is
        // given; adding to the previous list would also change the category already built from it.
        // Happy Monday gets 13 entries.
        imageData = new ArrayList<>();
        // Each ImageData stores a path beginning with / as its name and a color string written as
        // # followed by six hex digits; both are stored exactly as given.
        imageData.add(new ImageData("/web-app/users_data/90/exams_data/images/157275805990k1487.jpg","#C48CA5"));
        imageData.add(new ImageData("/web-app/users_data/90/exams_data/images/157275828590k5888.jpg","#777F6A"));
        imageData.add(new ImageData("/web-app/users_data/90/exams_data/images/157275777890k1784.jpg","#A19C92"));
        imageData.add(new ImageData("/web-app/users_data/90/exams_data/images/157275791890k2550.jpg","#BDE4DA"));
        imageData.add(new ImageData("/web-app/users_data/90/exams_data/images/157275787990k8545.jpg","#DFA6B1"));
        imageData.add(new ImageData("/web-app/users_data/90/exams_data/images/157275808590k7136.jpg","#E5DAB6"));
        imageData.add(new ImageData("/web-app/users_data/90/exams_data/images/157275884290k8774.jpg","#B49F9D"));
        imageData.add(new ImageData("/web-app/users_data/90/exams_data/images/157275826390k8228.jpg","#DCD3D0"));
        imageData.add(new ImageData("/web-app/users_data/90/exams_data/images/157275802590k9592.jpg","#A48780"));
        imageData.add(new ImageData("/web-app/users_data/90/exams_data/images/157275901190k3720.jpg","#6F572B"));
        imageData.add(new ImageData("/web-app/users_data/90/exams_data/images/157275782590k1319.jpg","#E0D9AA"));
        imageData.add(new ImageData("/web-app/users_data/75/exams_data/images/157043346975886820095.jpg","#BDBDB8"));
        imageData.add(new ImageData("/web-app/users_data/90/exams_data/images/157275916490k5988.jpg","#9F755C"));
        // All eight categories receive the same base URL string; only the name and the item list
        // differ between them.
        data.add(new Category("Happy Monday", "https://www.greetcards.example", imageData));


        // Mother's Day: 12 entries, in a list of its own.
        imageData = new ArrayList<>();
        imageData.add(new ImageData("/web-app/users_data/83/exams_data/images/157258115883k6628.jpg","#282829"));
        imageData.add(new ImageData("/web-app/users_data/87/exams_data/images/157258063787k1179.jpg","#8DC5BD"));
        imageData.add(new ImageData("/web-app/users_data/87/exams_data/images/157257957587k5950.jpg","#D9B1AA"));
        imageData.add(new ImageData("/web-app/users_data/87/exams_data/images/157258003787k8538.jpg","#818892"));
        imageData.add(new ImageData("/web-app/users_data/87/exams_data/images/157257993887k8315.jpg","#BF597E"));
        imageData.add(new ImageData("/web-app/users_data/87/exams_data/images/157257872287k1588.jpg","#78344F"));
        imageData.add(new ImageData("/web-app/users_data/87/exams_data/images/157257902187k6309.jpg","#E2DD9A"));
        imageData.add(new ImageData("/web-app/users_data/87/exams_data/images/157257966787k6505.jpg","#D9CBC4"));
        imageData.add(new ImageData("/web-app/users_data/87/exams_data/images/157257996987k7927.jpg","#EEE2D5"));
        imageData.add(new ImageData("/web-app/users_data/83/exams_data/images/157258120483k1879.jpg","#ADCCC1"));
        imageData.add(new ImageData("/web-app/users_data/87/exams_data/images/157257979387k5502.jpg","#F5E8DB"));
        imageData.add(new ImageData("/web-app/users_data/87/exams_data/images/157257868587k3683.jpg","#C5B9B1"));
        data.add(new Category("Mother's Day", "https://www.greetcards.example", imageData));

        // Good Morning: 12 entries; paths here mix .jpg and .jpeg extensions, and names are kept
        // exactly as written.
        imageData = new ArrayList<>();
        imageData.add(new ImageData("/web-app/users_data/203/exams_data/images/Lookon1588047558k203y4111.jpeg","#C7A585"));
        imageData.add(new ImageData("/web-app/users_data/203/exams_data/images/Lookon1588048746k203y1735.jpg","#7F5A79"));
        imageData.add(new ImageData("/web-app/users_data/75/exams_data/images/Lookon1587963361k75y5388.jpeg","#D9BDB5"));
        imageData.add(new ImageData("/web-app/users_data/74/exams_data/images/Lookon1588176518k74y9629.jpeg","#CC7D7B"));
        imageData.add(new ImageData("/web-app/users_data/203/exams_data/images/Lookon1588048401k203y7316.jpg","#5D5454"));
        imageData.add(new ImageData("/web-app/users_data/203/exams_data/images/Lookon1588048673k203y2299.jpg","#957774"));
        imageData.add(new ImageData("/web-app/users_data/89/exams_data/images/Lookon1587966334k89y7860.jpg","#2F2E28"));
        imageData.add(new ImageData("/web-app/users_data/75/exams_data/images/Lookon1587961073k75y3339.jpg","#BDBA88"));
        imageData.add(new ImageData("/web-app/users_data/75/exams_data/images/Lookon1587960982k75y2417.jpeg","#614F3B"));
        imageData.add(new ImageData("/web-app/users_data/87/exams_data/images/Lookon1588650724k87y8983.jpeg","#343022"));
        imageData.add(new ImageData("/web-app/users_data/97/exams_data/images/Lookon1588224524k97y8232.jpg","#336A57"));
        imageData.add(new ImageData("/web-app/users_data/75/exams_data/images/Lookon1588391608k75y7260.jpeg","#C4CFA8"));
        data.add(new Category("Good Morning", "https://www.greetcards.example", imageData));

        // Anniversary: 15 entries.
        imageData = new ArrayList<>();
        imageData.add(new ImageData("/web-app/users_data/93/exams_data/images/157253807293k9174.jpg","#7D6C60"));
        imageData.add(new ImageData("/web-app/users_data/93/exams_data/images/157253846293k5334.jpg","#DFC6C7"));
        imageData.add(new ImageData("/web-app/users_data/93/exams_data/images/157253720093k4960.jpg","#D29681"));
        imageData.add(new ImageData("/web-app/users_data/87/exams_data/images/157257447187k6527.jpg","#D5BA9B"));
        imageData.add(new ImageData("/web-app/users_data/87/exams_data/images/157257464687k7296.jpg","#58292B"));
        imageData.add(new ImageData("/web-app/users_data/93/exams_data/images/157253638993k8254.jpg","#EADBD9"));
        imageData.add(new ImageData("/web-app/users_data/93/exams_data/images/157253851393k4899.jpg","#B18965"));
        imageData.add(new ImageData("/web-app/users_data/93/exams_data/images/157253783293k3998.jpg","#E6DBD5"));
        imageData.add(new ImageData("/web-app/users_data/93/exams_data/images/157253649093k4453.jpg","#E0A989"));
        imageData.add(new ImageData("/web-app/users_data/87/exams_data/images/157257451887k2692.jpg","#CE9F5E"));
        imageData.add(new ImageData("/web-app/users_data/93/exams_data/images/157253770193k3642.jpg","#D6B6C8"));
        imageData.add(new ImageData("/web-app/users_data/93/exams_data/images/157253702393k8422.jpg","#D8AEAC"));
        imageData.add(new ImageData("/web-app/users_data/87/exams_data/images/157257424687k5286.jpg","#E9E7E3"));
        imageData.add(new ImageData("/web-app/users_data/93/exams_data/images/157253757093k8822.jpg","#B03B3C"));
        imageData.add(new ImageData("/web-app/users_data/93/exams_data/images/157253773093k9922.jpg","#EDD4D6"));
        data.add(new Category("Anniversary", "https://www.greetcards.example", imageData));

        // BirthDay: 15 entries; the category name keeps its capital D, and one entry is a .webp
        // file, so code reading name cannot rely on a single extension.
        imageData = new ArrayList<>();
        imageData.add(new ImageData("/web-app/users_data/73/exams_data/images/157020679873866778650.jpg","#AE9C9F"));
        imageData.add(new ImageData("/web-app/users_data/73/exams_data/images/1570206766731729177164.jpg","#6C504A"));
        imageData.add(new ImageData("/web-app/users_data/73/exams_data/images/1570206468731931874240.jpg","#6F645C"));
        imageData.add(new ImageData("/web-app/users_data/1/exams_data/images/15703548481345049867.jpg","#DDD2C6"));
        imageData.add(new ImageData("/web-app/users_data/74/exams_data/images/1570289258741047064253.jpg","#857253"));
        imageData.add(new ImageData("/web-app/users_data/73/exams_data/images/1570333061731530329966.jpg","#9C8683"));
        imageData.add(new ImageData("/web-app/users_data/73/exams_data/images/1570206915731131494026.webp","#A2AAA8"));
        imageData.add(new ImageData("/web-app/users_data/74/exams_data/images/1570344074742004489215.jpg","#503030"));
        imageData.add(new ImageData("/web-app/users_data/73/exams_data/images/1570357541731977590213.jpg","#D9CCC9"));
        imageData.add(new ImageData("/web-app/users_data/73/exams_data/images/1570262110732075193738.jpg","#2D4B63"));
        imageData.add(new ImageData("/web-app/users_data/74/exams_data/images/1570318633741020887656.jpg","#593C69"));
        imageData.add(new ImageData("/web-app/users_data/1/exams_data/images/157027145311823107371.jpg","#B68161"));
        imageData.add(new ImageData("/web-app/users_data/73/exams_data/images/1570358033731901329198.jpg","#DFD0CE"));
        imageData.add(new ImageData("/web-app/users_data/74/exams_data/images/1570320946741281001691.jpg","#DFD0A7"));
        imageData.add(new ImageData("/web-app/users_data/74/exams_data/images/1570318823741256081750.jpg","#DA7E83"));
        data.add(new Category("BirthDay", "https://www.greetcards.example", imageData));

        // Good Luck: 12 entries.
        imageData = new ArrayList<>();
        imageData.add(new ImageData("/web-app/users_data/91/exams_data/images/1571323061911284082017.jpg","#E4D143"));
        imageData.add(new ImageData("/web-app/users_data/91/exams_data/images/1571322649912008624032.jpg","#EAC6BF"));
        imageData.add(new ImageData("/web-app/users_data/91/exams_data/images/157132290791956187294.jpg","#D6C822"));
        imageData.add(new ImageData("/web-app/users_data/91/exams_data/images/1571321867911857997028.jpg","#D5C9BC"));
        imageData.add(new ImageData("/web-app/users_data/91/exams_data/images/1571322996911673626183.jpg","#3FB3AD"));
        imageData.add(new ImageData("/web-app/users_data/91/exams_data/images/1571322709911366788146.jpg","#C7E4DF"));
        imageData.add(new ImageData("/web-app/users_data/91/exams_data/images/1571322966911194127653.jpg","#63A243"));
        imageData.add(new ImageData("/web-app/users_data/91/exams_data/images/157132122391428315416.jpg","#343C23"));
        imageData.add(new ImageData("/web-app/users_data/91/exams_data/images/157132286091684770301.jpg","#F2F1F0"));
        imageData.add(new ImageData("/web-app/users_data/91/exams_data/images/1571321173911557696131.jpg","#ECD5E0"));
        imageData.add(new ImageData("/web-app/users_data/91/exams_data/images/1571321486911860720472.jpg","#BBACA5"));
        imageData.add(new ImageData("/web-app/users_data/91/exams_data/images/157132220091325456209.jpg","#1A867E"));
        data.add(new Category("Good Luck", "https://www.greetcards.example", imageData));

        // Earth: 10 entries, one of them a .png.
        imageData = new ArrayList<>();
        imageData.add(new ImageData("/web-app/users_data/74/exams_data/images/Lookon1587525057k74y8416.jpg","#1B876D"));
        imageData.add(new ImageData("/web-app/users_data/87/exams_data/images/Lookon1587496310k87y2353.jpg","#170B12"));
        imageData.add(new ImageData("/web-app/users_data/87/exams_data/images/Lookon1587496291k87y4837.jpg","#B6DBD7"));
        imageData.add(new ImageData("/web-app/users_data/87/exams_data/images/Lookon1587496465k87y8431.jpg","#AEE0D9"));
        imageData.add(new ImageData("/web-app/users_data/87/exams_data/images/Lookon1587496057k87y7484.png","#827F6C"));
        imageData.add(new ImageData("/web-app/users_data/87/exams_data/images/Lookon1587495922k87y8515.jpg","#508134"));
        imageData.add(new ImageData("/web-app/users_data/87/exams_data/images/Lookon1587496264k87y7719.jpg","#D1E5CF"));
        imageData.add(new ImageData("/web-app/users_data/87/exams_data/images/Lookon1587496386k87y1793.jpg","#226C60"));
        imageData.add(new ImageData("/web-app/users_data/87/exams_data/images/Lookon1587496013k87y6154.jpg","#98BC77"));
        imageData.add(new ImageData("/web-app/users_data/87/exams_data/images/Lookon1587496155k87y4784.jpg","#C2D5B2"));
        data.add(new Category("Earth", "https://www.greetcards.example", imageData));

        // EID: 10 entries. After this block the imageData field still points at this list, so
        // changes made through that field show up in the EID category.
        imageData = new ArrayList<>();
        imageData.add(new ImageData("/web-app/users_data/85/exams_data/images/157114501585948882796.jpg","#5D3023"));
        imageData.add(new ImageData("/web-app/users_data/85/exams_data/images/1571146581851737616422.jpg","#398C31"));
        imageData.add(new ImageData("/web-app/users_data/85/exams_data/images/15711448668597442859.jpg","#1E4D86"));
        imageData.add(new ImageData("/web-app/users_data/85/exams_data/images/1571146383851125607145.jpg","#374A50"));
        imageData.add(new ImageData("/web-app/users_data/85/exams_data/images/157114651385734041606.jpg","#F0E6EA"));
        imageData.add(new ImageData("/web-app/users_data/85/exams_data/images/1571146619851900178157.jpg","#715820"));
        imageData.add(new ImageData("/web-app/users_data/85/exams_data/images/157114566785302493062.jpg","#1E2830"));
        imageData.add(new ImageData("/web-app/users_data/85/exams_data/images/1571146149858638996.jpg","#302734"));
        imageData.add(new ImageData("/web-app/users_data/85/exams_data/images/1571146081851055899043.jpg","#1D388C"));
        imageData.add(new ImageData("/web-app/users_data/85/exams_data/images/1571144799851604530186.jpg","#31813F"));
        data.add(new Category("EID", "https://www.greetcards.example", imageData));




    }

    /**
     * Non-static inner class: creating one needs an enclosing GreetingModel, which getLocalData
     * supplies implicitly. Its fields are public, so the getters and setName are not the only way
     * to read or change them.
     */
    public class Category {
        public String name;
        public String base_url;
        public List<ImageData> items;

        /**
         * Stores items by reference without copying, so later changes to that list are visible
         * through getItems.
         */
        public Category(String name, String base_url, List<ImageData> items) {
            this.name = name;
            this.base_url = base_url;
            this.items = items;
        }

        public String getName() {
            return name;
        }

        public String getBase_url() {
            return base_url;
        }

        // setter method


        public void setName(String name) {
            this.name = name;
        }


        /**
         * Returns the stored list itself; adding or removing through it changes this category's
         * contents.
         */
        public List<ImageData> getItems() {
            return items;
        }


    }

    /**
     * Also an inner class tied to a GreetingModel instance. name holds the image path and color
     * the # prefixed hex string; neither is checked, so the setters accept any value, including
     * null.
     */
    public class ImageData {
        public String name;
        public String color;

        public ImageData(String name, String color) {
            this.name = name;
            this.color = color;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }


}
