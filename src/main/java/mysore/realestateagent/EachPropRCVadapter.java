/*
 * Shows property cards in a RecyclerView and changes the second button's role according to which
 * screen hosts it. MyPropOrFavProp tests the host context's name. In a MyPropertyActivity screen
 * the button opens UpdatePropActivity for editing, in a FavouriteProperty screen it posts an
 * unmark request, and elsewhere it posts a mark-favourite request through markFav. The details
 * button opens DetailsOfPropActivity with the property's full JSON, and replies and failures end
 * in alertError on the host context.
 */
package mysore.realestateagent;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EachPropRCVadapter extends RecyclerView.Adapter<EachPropRCVadapter.HolderForView> {

    Context context;
    /**
     * The list is held by reference, not copied. Each item's getPropJSON must parse as JSON with a
     * property_id for the favourite actions to work.
     */
    ArrayList<EachPropertyContent> eachPropertyContentArrayList;

    public EachPropRCVadapter(Context context, ArrayList<EachPropertyContent> eachPropertyContentArrayList) {
        this.context = context;
        this.eachPropertyContentArrayList=eachPropertyContentArrayList;
    }

    @NonNull
    @Override
    public HolderForView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.each_property,parent,false);
        return new HolderForView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final HolderForView holder, final int position) {
        holder.titleTextView.setText(eachPropertyContentArrayList.get(position).getTitleofProp().toUpperCase());
        holder.descTextView.setText(eachPropertyContentArrayList.get(position).getDescription());


        // Backslashes are stripped from the image URL first, so an escaped "a\/b" becomes "a/b".
        Glide.with(context).load(eachPropertyContentArrayList.get(position).getPropImage().replace("\\","")).placeholder(context.getResources().getDrawable(R.drawable.prop_list_defautl)).
                into(holder.propImageView);
        holder.epDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,DetailsOfPropActivity.class);
                // propJSON holds the property's full JSON string, and DetailsOfPropActivity parses
                // it as such.
                intent.putExtra("details",eachPropertyContentArrayList.get(position).getPropJSON());
                context.startActivity(intent);
            }
        });
        holder.epFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Code 1 edits, code 2 removes from favourites, and any other code adds to
                    // favourites. The JSON is re-parsed on each tap to get property_id.
                    switch (MyPropOrFavProp())
                    {
                        case 1:
                            Intent intent=new Intent(context, UpdatePropActivity.class);
                            intent.putExtra("propdetaisl",eachPropertyContentArrayList.get(position).getPropJSON());
                            context.startActivity(intent);
                            break;
                        case 2:
                            // The property_id value is sent under the key favsearch_id for the
                            // unmark URL.
                            markFav((new JSONObject(eachPropertyContentArrayList.get(position).getPropJSON())).getString("property_id"),URLs.UNMRK_FAV_PROP,"favsearch_id");
                            break;
                        default:
                            markFav((new JSONObject(eachPropertyContentArrayList.get(position).getPropJSON())).getString("property_id"),URLs.MRK_FAV_PROP,"property_id");
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A propJSON without property_id lands here and shows the not-found dialog
                    // instead of sending anything.
                    alertError("No properties found. . . Sorry. . . ");
                }
            }
        });


    }

    /**
     * Posts the session fields, the API key and one id under idKey to the given URL, then shows
     * the server's "Message". A network error shows a toast.
     */
    private void markFav(final String propID, String url, final String idKey) {
        StringRequest markFavstringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    alertError(new JSONObject(response).getString("Message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    alertError("No properties found. . . Sorry. . . ");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences sharedPreferences=context.getSharedPreferences(URLs.SHARED_PREFERENCE_STRING, Context.MODE_PRIVATE);
                HashMap<String ,String> params=new HashMap<String, String>();
                // Unlike the other screens, missing session values are sent as this fixed phrase
                // rather than as empty strings.
                params.put("user_id",sharedPreferences.getString("user_idSP","Do not prefer to tell"));
                params.put("sid",sharedPreferences.getString("sidSP","Do not prefer to tell"));
                params.put("api_key",URLs.API_KEY);
                // idKey decides the field name, so one method serves both the mark and unmark
                // URLs.
                params.put(idKey,propID);
                return params;
            }
        };
        SingleTon.getInstance(context).addRequest(markFavstringRequest);
    }

    @Override
    public int getItemCount() {
        return eachPropertyContentArrayList.size();
    }

    public class HolderForView extends RecyclerView.ViewHolder {
        TextView titleTextView,descTextView;
        ImageView propImageView;
        Button epDetails,epFav;
        public HolderForView(View itemView) {
            super(itemView);
            titleTextView= (TextView) itemView.findViewById(R.id.epTitle);
            descTextView= (TextView) itemView.findViewById(R.id.epDesc);
            propImageView= (ImageView) itemView.findViewById(R.id.epPropImage);
            epDetails= (Button) itemView.findViewById(R.id.epDetails);
            epFav= (Button) itemView.findViewById(R.id.epFav);

            // Runs once per ViewHolder. Outside the two named screens (code 3), the button keeps
            // the label from its layout.
            switch (MyPropOrFavProp())
            {
                case 1:
                    epFav.setText("Edit");
                    break;
                case 2:
                    epFav.setText("Remove from Fav");
                    break;
            }
        }
    }



    private void alertError(final String message) {
        // AlertDialog needs an Activity context to show, so this relies on the adapter being built
        // with one.
        AlertDialog.Builder errorBuilder=new AlertDialog.Builder(context);
        errorBuilder.setMessage(message);
        errorBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An invalid-login reply sends the user to LogoutActivity once OK is tapped.
                if(message.contains("Invalid login details")){
                    context.startActivity(new Intent(context, LogoutActivity.class));
                }
            }
        });
        errorBuilder.show();
    }

    public int MyPropOrFavProp()
    {
        // Relies on context being the Activity itself. With the default Object.toString, the
        // string is the class name plus a hash, such as
        // mysore.realestateagent.MyPropertyActivity@1f2e3d, so the substring test finds it, while
        // other contexts fall through to 3.
        String fromAct=context.toString();
        int whichActFromInt;
        if(fromAct.contains("MyPropertyActivity"))
            whichActFromInt=1;
        else if(fromAct.contains("FavouriteProperty"))
            whichActFromInt=2;
        else whichActFromInt=3;
        return whichActFromInt;
    }
}
