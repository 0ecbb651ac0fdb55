package mysore.realestateagent;

/**
 * One property card: title, image URL and description. propID holds the property's whole JSON
 * string, not only its id.
 */
public class EachPropertyContent {

    String title;
    String propImage;
    String description;
    String propID;

    public String getTitleofProp() {
        return title;
    }

    public String getPropImage() {
        return propImage;
    }

    public String getDescription() {
        return description;
    }

    public EachPropertyContent(String title, String propImage, String description, String propID) {
        this.title = title;
        this.propImage = propImage;
        this.description = description;
        this.propID = propID;
    }

    public String getPropID() {
        return propID;
    }
}
