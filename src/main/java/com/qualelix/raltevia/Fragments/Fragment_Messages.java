/*
 * Shows one tab of messages in a vertical list, taking the shared MessagesActivity.messagesList
 * and keeping either all of it or only the messages whose type matches the "ViewType" argument.
 * The list handed to MessagesAdapter is refilled in place. When onMessageListChanged is called,
 * the fragment refilters that same list and tells the adapter to redraw. That callback relies on
 * onCreateView having already built the list and the adapter.
 */
package com.qualelix.raltevia.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;
import com.qualelix.raltevia.Activities.MessagesActivity;
import com.qualelix.raltevia.Adapters.MessagesAdapter;
import com.qualelix.raltevia.Interfaces.OnMessageListChanged;
import com.qualelix.raltevia.Model.Message;

import java.util.ArrayList;

public class Fragment_Messages extends Fragment implements OnMessageListChanged{

    RecyclerView recyclerView;
    ArrayList<Message> list;
    MessagesAdapter adapter;
    String viewType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messages,container,false);
        Bundle bundle = getArguments();
        // Arguments must be set before the fragment is shown, because getArguments is read without
        // a null check; a missing "ViewType" key falls back to "ALL".
        viewType = bundle.getString("ViewType","ALL");
        initialize(view);
        return view;
    }

    private void initialize(View view) {
        recyclerView = view.findViewById(R.id.messages_recycle_view);
        // The adapter keeps this same list object, which is why filtering clears and refills it
        // rather than replacing it.
        list = new ArrayList<>();
        filterListByType();
        adapter = new MessagesAdapter(getActivity(),list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    private void filterListByType() {
        list.clear();
        if(viewType.equalsIgnoreCase("ALL"))
            list.addAll(MessagesActivity.messagesList);
        else {
            for(int i=0;i< MessagesActivity.messagesList.size();i++){
                Message model = MessagesActivity.messagesList.get(i);
                // Matching ignores case, and a message whose type is null never matches, because
                // equalsIgnoreCase returns false for null.
                if(viewType.equalsIgnoreCase(model.getMessageType())){
                    list.add(model);
                }
            }
        }
    }

    @Override
    public void onMessageListChanged() {
        filterListByType();
        adapter.notifyDataSetChanged();
    }
}
