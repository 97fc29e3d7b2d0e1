/*
 * Shows the notification log stored by DbHelper as a list and lets the user clear it. onCreateView
 * binds the views and attaches an adapter, then calls initView, which loads rows from the database
 * and chooses between the list with its clear bar and the empty message. The inner adapter reads
 * the fragment's list and Calendar fields directly, so loading and clearing both reach the screen
 * by replacing list and calling notifyDataSetChanged.
 */
package com.beldemex.iseeu.fragments;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beldemex.iseeu.R;
import com.beldemex.iseeu.helper.DbHelper;
import com.beldemex.iseeu.model.NotificationModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LogsFragment extends Fragment {

@BindView(R.id.rec_logs)
RecyclerView rec_logs;

@BindView(R.id.txt_empty)
TextView txt_empty;

@BindView(R.id.linear_bottom)
RelativeLayout linear_bottom;

NotificationAdapter notificationAdapter;

/**
 * initView and clearLog replace this reference rather than changing its contents, and the adapter
 * reads whichever list is current.
 */
List<NotificationModel> list;
/**
 * A single Calendar, created in initView, is reused to format the time of every row.
 */
Calendar cal;
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
View view = LayoutInflater.from(getActivity()).inflate(R.layout.logs_fragment, null);
ButterKnife.bind(this, view);
rec_logs.setLayoutManager(new LinearLayoutManager(getActivity()));
list =new ArrayList<>();
notificationAdapter=new NotificationAdapter();
// The adapter is attached while list is still empty, so it reports no items until initView puts
// database rows in its place.
rec_logs.setAdapter(notificationAdapter);

initView();

return view;
}

public void initView(){
cal= Calendar.getInstance();
list = new DbHelper(getActivity()).viewNotification();

if (list.size()>0){
notificationAdapter.notifyDataSetChanged();
linear_bottom.setVisibility(View.VISIBLE);
}else{
rec_logs.setVisibility(View.GONE);
txt_empty.setVisibility(View.VISIBLE);
}

}

@OnClick(R.id.linear_bottom)
void clearLog(){
// The database is cleared first; list is then replaced by an empty one, so getItemCount returns 0
// once the adapter is notified.
new DbHelper(getActivity()).clearLogs();

linear_bottom.setVisibility(View.GONE);
txt_empty.setVisibility(View.VISIBLE);
list=new ArrayList<>();
notificationAdapter.notifyDataSetChanged();
}

class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationHolder> {

@Override
public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
View view = LayoutInflater.from(getActivity()).inflate(R.layout.row_item_notification, parent, false);
return new NotificationHolder(view);
}

@Override
public void onBindViewHolder(NotificationHolder holder, int position) {


NotificationModel notificationModel = list.get(position);
holder.txt_title.setText(notificationModel.title);
holder.txt_message.setText(notificationModel.message);
// time is stored as a string of epoch milliseconds; any value that is not a whole number makes
// parseLong throw, and the row fails to bind.
cal.setTimeInMillis(Long.parseLong(notificationModel.time));

// HH is the 24-hour field, so 14:05:09 prints as 14:05:09.
String date = DateFormat.format("dd-MM-yyyy HH:mm:ss", cal).toString();
holder.txt_time.setText(date);

}

@Override
public int getItemCount() {
return list.size();
}

class NotificationHolder extends RecyclerView.ViewHolder {

@BindView(R.id.txt_title)
TextView txt_title;

@BindView(R.id.txt_message)
TextView txt_message;

@BindView(R.id.txt_time)
TextView txt_time;


public NotificationHolder(View itemView) {
super(itemView);
ButterKnife.bind(this, itemView);
}
}
}
}
