/*
 * Binds alert messages to swipeable rows, each showing a message's content and its time as a
 * relative label. MessageFragment supplies the list at construction and replaces it through
 * setMessages after a fetch. The delete callbacks call clearMessages or removeMessage. Every
 * change calls notifyDataSetChanged, so the whole list redraws.
 */
package com.lanrimex.android.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrimex.android.R;
import com.lanrimex.android.model.message.Message;
import com.lanrimex.android.util.AppUtils;
import com.lanrimex.android.widget.GothamTextView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class MessageAdapter extends SwipeMenuAdapter<MessageAdapter.MessageViewHolder> {
    private Context context;
    /**
     * Held by reference, not copied, so removeMessage changes the very list the caller passed in.
     */
    private List<Message> messages;
    private LayoutInflater inflater;

    public MessageAdapter(Context context, List <Message> messages) {
        this.context = context;
        this.messages = messages;
        this.inflater = LayoutInflater.from(context);
    }

    public void setMessages(List <Message> messages){
        this.messages = messages;
        notifyDataSetChanged();
    }

    public void clearMessages(){
        // A fresh list is assigned instead of clearing the old one, so the list last passed to
        // setMessages is left intact.
        messages = new ArrayList<>();
        notifyDataSetChanged();
    }

    public List <Message> getMessages(){
        return messages;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        return inflater.inflate(R.layout.item_message, parent, false);
    }

    @Override
    public MessageViewHolder onCompatCreateViewHolder(View contentView, int viewType) {
        return new MessageViewHolder(contentView);
    }

    public void removeMessage(Message message){
        // A refresh that replaced the list since the request started no longer holds it, so
        // nothing is removed then.
        messages.remove(message);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        Message message = messages.get(position);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The stored time is read as UTC and then formatted in the device zone; for example, 10:00
        // UTC becomes 18:00 in a UTC+8 zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = format.parse(message.getTime());
            format.setTimeZone(TimeZone.getDefault());
            String localDate = format.format(date);

            Date localTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").
                    parse(localDate);

            // Elapsed milliseconds from now go to AppUtils.getRelativeTime together with the local
            // date; a message one and a half minutes old gives 90000.
            holder.timeView.setText(AppUtils.getRelativeTime(context,
                    new Date().getTime()-localTime.getTime(), localTime));
        } catch (ParseException e) {
            // On a parse failure the time text keeps whatever the row showed before, while the
            // title below is still set.
            e.printStackTrace();
        }
        holder.titleView.setText(message.getContent());
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        GothamTextView timeView;
        GothamTextView titleView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            timeView = (GothamTextView) itemView.findViewById(R.id.tv_time);
            titleView = (GothamTextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
