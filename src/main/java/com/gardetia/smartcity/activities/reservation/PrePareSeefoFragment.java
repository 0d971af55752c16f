/*
 * Waiting-appointments page shown in MyReserVationActivity's pager. It reads its list from the
 * "waitList" argument and shows either the list or a no-data message. It registers itself as the
 * activity's wait-list listener, so later reloads arrive through refreshWaitList. Tapping an
 * appointment opens its detail screen from the activity with request code 200, and the activity
 * reloads based on that screen's result.
 */
package com.gardetia.smartcity.activities.reservation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.adapters.main.reservation.WaitListAdapter;
import com.gardetia.smartcity.framework.BaseFragment;
import com.gardetia.smartcity.model.main.city.reservation.ResSuccessInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 待就诊
 */
public class PrePareSeefoFragment extends BaseFragment implements AdapterView.OnItemClickListener, MyReserVationActivity.ReservationDataListener {

    private ListView listView;
    private List<ResSuccessInfo> waitList;
    private WaitListAdapter adapter;
    private LinearLayout noDataLayout;
    private TextView noDataText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_preparesee, null);
        waitList = new ArrayList<ResSuccessInfo>();
        waitList = (List<ResSuccessInfo>) getArguments().getSerializable("waitList");

        listView = (ListView) view.findViewById(R.id.lv_prepare);
        noDataLayout = (LinearLayout) view.findViewById(R.id.lin_no_data);
        noDataText = (TextView) view.findViewById(R.id.tv_no_data);
        refreshView();
        // After this, the page registers as the wait-list listener. The null history argument is
        // ignored by setDataListeners, which leaves that slot to the other page.
        listView.setOnItemClickListener(this);
        ((MyReserVationActivity) getActivity()).setDataListeners(this, null);
        return view;
    }

    private void refreshView() {
        // A null or empty list hides the list view and shows the no-data text. Otherwise, the
        // adapter is built once and only notified on later calls.
        if (waitList == null || waitList.size() <= 0) {
            noDataText.setText("暂无就诊信息");
            listView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            if (adapter == null) {
                adapter = new WaitListAdapter(getActivity(), waitList);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            listView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ReservationSuccessActivity.class);
        intent.putExtra("title", "预约成功");
        intent.putExtra("resSuccessInfo", waitList.get(position));
        intent.putExtra("is_finish", false);
        intent.putExtra("img_pic", "http://203.0.113.10:8000/"  + waitList.get(position).getHospitalPic());
        // Started from the activity rather than the fragment, so the result for request code 200
        // reaches MyReserVationActivity.onActivityResult.
        getActivity().startActivityForResult(intent, 200);
    }

    @Override
    public void refreshWaitList(List<ResSuccessInfo> list) {
        // The list is refilled in place rather than replaced. The list object given to the
        // adapter's constructor is therefore the one refreshView then notifies about.
        waitList.clear();
        // A null list is treated as empty.
        int size = list == null ? 0 : list.size();
        if (list != null && size > 0) {
            for(int i=0;i<size;i++){
                waitList.add(list.get(i));
            }
        }
        refreshView();
    }

    @Override
    public void refreshHistoryList(List<ResSuccessInfo> list) {
        // This page shows only waiting appointments, so the history callback changes nothing here.
        list.size();
    }
}
