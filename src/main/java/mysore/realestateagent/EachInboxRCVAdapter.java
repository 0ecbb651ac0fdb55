/*
 * Feeds a list of EachInboxMsg into a RecyclerView, inflating one each_msg row per item and
 * writing message and sender text into it.
 */
package mysore.realestateagent;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class EachInboxRCVAdapter extends RecyclerView.Adapter<EachInboxRCVAdapter.ViewHolder_EachInboxRCVAdapter>{

    Context context;

    /**
     * The initial empty list is always replaced by the constructor's argument. That list is kept
     * by reference rather than copied, so the caller's changes show up once the adapter is
     * notified.
     */
    ArrayList<EachInboxMsg> eachInboxMsgArrayList=new ArrayList<EachInboxMsg>();

    public EachInboxRCVAdapter(Context context, ArrayList<EachInboxMsg> eachInboxMsgArrayList) {
        this.context = context;
        this.eachInboxMsgArrayList = eachInboxMsgArrayList;
    }

    @NonNull
    @Override
    public ViewHolder_EachInboxRCVAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.each_msg,parent,false);
        return new ViewHolder_EachInboxRCVAdapter(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder_EachInboxRCVAdapter holder, int position) {
        // Only message and sender are bound. The row's TextViews are looked up once in the
        // ViewHolder and reused on every rebind.
        holder.msgtextView.setText(eachInboxMsgArrayList.get(position).getMsgEachInboxMsg());
        holder.sendertextView.setText(eachInboxMsgArrayList.get(position).getSenderEachInboxMsg());
    }

    @Override
    public int getItemCount() {
        return eachInboxMsgArrayList.size();
    }



    //ViewHolder
    public class ViewHolder_EachInboxRCVAdapter extends RecyclerView.ViewHolder{
        TextView sendertextView,msgtextView;
        public ViewHolder_EachInboxRCVAdapter(View itemView) {
            super(itemView);
            sendertextView = (TextView) itemView.findViewById(R.id.inboxMsgContetn);
            msgtextView = (TextView) itemView.findViewById(R.id.inboxSender);
        }
    }
}
