/*
 * Constants shared by every screen: the preferences file name that each activity opens, the API
 * key added to every request, and the endpoint addresses, each built by appending a path to one
 * base.
 */
package mysore.realestateagent;

/**
 * The portal's endpoints, its API key, and the name of the preferences file that holds the
 * session (user_idSP, sidSP) and the steps of a property being posted.
 */
public class URLs {
    public static final String SHARED_PREFERENCE_STRING = "realestateagent";
    public static final String API_KEY = "mysore-realestate-app";

    /**
     * Every endpoint below is this base plus its own path, so changing it moves all of them at
     * once.
     */
    private static final String BASE = "https://property-portal.example/apis/";
    public static final String LOGIN = BASE + "login";
    public static final String SEARCH_PROP = BASE + "searchproperty";
    public static final String MY_PROP_LIST = BASE + "listmyproperty";
    public static final String MY_FAV_PROP_LIST = BASE + "listfavouriteproperty";
    public static final String MRK_FAV_PROP = BASE + "markfavourite";
    public static final String UNMRK_FAV_PROP = BASE + "unmarkfavourite";
    public static final String CHAT_PROP = BASE + "sendmessage";
    public static final String LIST_CHAT_PROP = BASE + "listmessages";
    public static final String CITY_LIST = BASE + "listcity";
    public static final String CHNG_PSWD = BASE + "changepassword";
}
