/*
 * Holds one option entry, a drawable resource id and its label, which OtherOptionsAdapter reads
 * when binding a row.
 */
package mysore.realestateagent;

public class OtherOptionsContent {
    int imageRes;
    String optionName;
    public OtherOptionsContent(int imageRes, String optionName){
        this.imageRes=imageRes;
        this.optionName=optionName;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getOptionName() {
        return optionName;
    }
}
