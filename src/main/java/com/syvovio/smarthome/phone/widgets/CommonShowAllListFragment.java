/*
 * Inflates the show-all list layout and binds a CommonListAdapter to its ListView, using the
 * adapter itself as the item-click handler unless a custom listener was supplied. The adapter can
 * be set before or after onCreateView: the fields hold it, and the private setListAdapter binds it
 * once both the adapter and the ListView exist.
 */
package com.syvovio.smarthome.phone.widgets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseFragment;
import com.syvovio.smarthome.phone.base.BaseTask;

public class CommonShowAllListFragment extends BaseFragment {
    private CommonListAdapter listAdapter;
    private ListView listView;
    private AdapterView.OnItemClickListener itemClickListener;

    public CommonShowAllListFragment() {
        mobclickAgentPageName = "CommonShowAllListFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.show_all_item_list_layout, container, false);
        listView = (ListView) mainView.findViewById(R.id.listView);
        setListAdapter();
        return mainView;
    }

    public void setListAdapter(CommonListAdapter adapter) {
        listAdapter = adapter;
        // Clears any earlier custom listener so that the adapter handles clicks again.
        itemClickListener = null;
        setListAdapter();
    }

    public void setListAdapter(CommonListAdapter adapter,
                               AdapterView.OnItemClickListener onItemClickListener) {
        setListAdapter(adapter);
        // This replaces the adapter as click listener. If called before onCreateView, the listener
        // is kept and installed when the view is created.
        itemClickListener = onItemClickListener;
        if (null != onItemClickListener && null != listView) {
            listView.setOnItemClickListener(onItemClickListener);
        }
    }

    /**
     * Does nothing until both onCreateView and one of the public setters have run, so whichever of
     * them comes last does the binding.
     */
    private void setListAdapter() {
        if (null != listAdapter && null != listView) {
            // The adapter is installed first and then replaced when a custom listener has been
            // kept, so the custom listener wins.
            listView.setOnItemClickListener(listAdapter);
            if (null != itemClickListener) {
                listView.setOnItemClickListener(itemClickListener);
            }
            listView.setAdapter(listAdapter);
            // Triggers a refresh even when the adapter has not changed, so the list shows the
            // adapter's current data.
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {

    }

    @Override
    protected void onRequestError(BaseTask task) {

    }
}
