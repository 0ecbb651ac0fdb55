/*
 * A single pager slide that shows a property's image and a text summary built from the JSON passed
 * in the "params" argument. Tapping the text opens DetailsOfPropActivity with that same JSON text
 * under "details".
 */
package mysore.realestateagent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePropFragment extends Fragment  {

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.home_prop_fragment, container, false);

            // The container's context is kept for Glide and for starting the details screen on
            // tap.
            context = container.getContext();

            return view;
        }
    Context context;
    /**
     * Stays "" when no arguments are set; parsing "" throws, so the slide shows empty text and a
     * tap sends "".
     */
    String response= "";

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            String otherDetails = "";

            if (getArguments() != null) {
                response = getArguments().getString("params");
            }


            ImageView imageView = (ImageView)view.findViewById(R.id.imgbgep);
            TextView textView = (TextView)view.findViewById(R.id.tvep);

            try {
                DecimalFormat formatter = new DecimalFormat("##,##,##,##,##,###");
                JSONObject jsonObjectofDetails =new JSONObject(response);
                Glide.with(context)
                        .load(jsonObjectofDetails.getString("property_image"))
                        .placeholder(R.drawable.defaulthome)
                        .into(imageView);
                // Builds text such as "\nVILLA\t\t--\t\tHouse\tfor\tSale" followed by price in
                // rupees, locality and size in square feet. A missing key leaves otherDetails
                // empty, because the assignment never completes.
                otherDetails =
                        "\n"+jsonObjectofDetails.getString("title").toUpperCase()+"\t\t--\t\t"
                                +jsonObjectofDetails.getString("property_type")+"\tfor\t"
                                +jsonObjectofDetails.getString("listing_type")+
                                "\n\nPrice        :\t\t \u20b9"+DetailsOfPropActivity.formatPrice(formatter, jsonObjectofDetails.getString("price"))+" /-"+
                                "\nLocality   :\t\t"+jsonObjectofDetails.getString("locality")+
                                "\nSize          :\t\t"+jsonObjectofDetails.getString("size")+" Square feet";

            } catch (JSONException e) {
                e.printStackTrace();
            }

            textView.setText(otherDetails);

            // The tap handler is attached even when parsing failed, and it passes the raw text
            // unchanged.
            textView.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context,DetailsOfPropActivity.class);
                    intent.putExtra("details",response);
                    context.startActivity(intent);

                }
            });

        }
    }
