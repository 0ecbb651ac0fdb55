/*
 * Binds a list of OtherOptionsContent entries, each an icon and a label, into RecyclerView rows
 * and turns a tap on a row's icon into a screen launch chosen by the row's position. Positions 0
 * to 3 open MyPropertyActivity, FavouriteProperty, RecentlyViewed and InboxActivity in that order;
 * any other position does nothing, so the caller's list must be ordered to match.
 */
package mysore.realestateagent;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class OtherOptionsAdapter extends RecyclerView.Adapter<OtherOptionsAdapter.ViewHolderForOptions> {
    ArrayList<OtherOptionsContent> otherOptionsContents = new ArrayList<>();
    Context context;

    /**
     * The context is used both to inflate rows and to start activities, so it must be able to
     * start activities.
     */
    public OtherOptionsAdapter(Context home, ArrayList<OtherOptionsContent> otherOptionsContents) {
        context = home;
        this.otherOptionsContents = otherOptionsContents;
    }

    @Override
    @NonNull
    public ViewHolderForOptions onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; passing parent
        // still applies its layout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.other_options_content, parent, false);
        return new ViewHolderForOptions(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderForOptions holder, final int position) {
        holder.optionsImage.setImageResource(otherOptionsContents.get(position).getImageRes());
        holder.optionsName.setText(otherOptionsContents.get(position).getOptionName());
        // Only the image reacts to taps, not the label. The position is captured when the row is
        // bound, so it is the row's position at that time.
        holder.optionsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (position) {
                    case 0:
                        context.startActivity(new Intent(context, MyPropertyActivity.class));
                        break;
                    case 1:
                        context.startActivity(new Intent(context, FavouriteProperty.class));
                        break;
                    case 2:
                        context.startActivity(new Intent(context, RecentlyViewed.class));
                        break;
                    case 3:
                        context.startActivity(new Intent(context, InboxActivity.class));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return otherOptionsContents.size();
    }


    /**
     * Looks up the icon and label views once per row so binding does not search the layout again.
     */
    public class ViewHolderForOptions extends RecyclerView.ViewHolder {
        ImageView optionsImage;
        TextView optionsName;

        public ViewHolderForOptions(View itemView) {
            super(itemView);
            optionsName = (TextView) itemView.findViewById(R.id.other_options_tv);
            optionsImage = (ImageView) itemView.findViewById(R.id.other_options_iv);

        }
    }
}
