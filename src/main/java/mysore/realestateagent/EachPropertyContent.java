package mysore.realestateagent;

/**
 * One property card: title, image URL and description. propJSON holds the property's whole JSON
 * string, not only its id.
 */
public class EachPropertyContent {

    String title;
    String propImage;
    String description;
    String propJSON;

    public String getTitleofProp() {
        return title;
    }

    public String getPropImage() {
        return propImage;
    }

    public String getDescription() {
        return description;
    }

    public EachPropertyContent(String title, String propImage, String description, String propJSON) {
        this.title = title;
        this.propImage = propImage;
        this.description = description;
        this.propJSON = propJSON;
    }

    public String getPropJSON() {
        return propJSON;
    }
}
