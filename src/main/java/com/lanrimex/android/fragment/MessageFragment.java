/*
 * Shows alert messages in a swipeable list and deletes them one at a time or all at once.
 * initViews first fills the adapter with messages stored locally through SugarRecord. Each
 * onResume then asks the server for the list, which MessageListCallback puts in the adapter. A
 * swipe delete passes through SwipeMenuBuilder, SwipeItemClickListener, deleteMessage and
 * DeleteMessageCallback. Delete-all goes through a confirm dialog to deleteAll and
 * DeleteAllCallback. The listener classes reach back through package-private members such as
 * adapter.
 */
package com.lanrimex.android.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanrimex.android.R;
import com.lanrimex.android.api.MessageApi;
import com.lanrimex.android.base.TitleBaseFragment;
import com.lanrimex.android.model.message.Message;
import com.lanrimex.android.widget.RecyclerDividerDecoration;
import com.orm.SugarRecord;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class MessageFragment extends TitleBaseFragment {
    private SwipeMenuRecyclerView recyclerView;

    /**
     * Package-private so the callbacks can update it. It is set in initViews, so anything that
     * uses it needs initViews to have run first.
     */
    MessageAdapter adapter;

    private OnSwipeMenuItemClickListener itemClickListener
            = new SwipeItemClickListener(this);

    private SwipeMenuCreator menuCreator = new SwipeMenuBuilder(this);

    final void deleteAll() {
        MessageApi messageApi = new MessageApi(activity);
        messageApi.deleteAllAlertMessages(sequence,
                new DeleteAllCallback(this));
    }

    private void loadMessages() {
        MessageApi messageApi = new MessageApi(activity);
        // The flag is true only while the adapter holds no rows, for example on a first visit with
        // nothing stored locally.
        messageApi.getAlertMessages(sequence, adapter.getItemCount() == 0,
                new MessageListCallback(this));
    }

    final void deleteMessage(int position) {
        MessageApi api = new MessageApi(activity);
        // Reads the message now; the message, not its position, is removed when the reply arrives.
        Message message = adapter.getMessages().get(position);
        api.deleteAlertMessage(sequence,
                message.getMessageNo(), new DeleteMessageCallback(this, message));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns to the top on every resume, before the server list arrives.
        recyclerView.scrollToPosition(0);
        loadMessages();
    }

    @Override
    public void initViews() {
        super.initViews();
        titleView.setText(R.string.alert_message);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new RecyclerDividerDecoration(
                R.drawable.divider_recycler_light_gray));
        // Locally stored messages show at once. The server list later replaces them in the adapter
        // only.
        adapter = new MessageAdapter(activity,
                SugarRecord.listAll(Message.class));
        recyclerView.setAdapter(adapter);
        recyclerView.setSwipeMenuCreator(menuCreator);
        recyclerView.setSwipeMenuItemClickListener(itemClickListener);

        View menuView = rootView.findViewById(R.id.btn_edit);
        menuView.setOnClickListener(new MenuClickListener(this));

        ImageView deleteAllView = rootView.findViewById(R.id.btn_right);
        deleteAllView.setImageResource(R.mipmap.icon_am_delete);
        deleteAllView.setOnClickListener(new DeleteAllClickListener(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message;
    }
}
