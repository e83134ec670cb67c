package tools.techno.navigationkey;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * SettingsActivity's list of launcher apps: a row shows the app's name and is ticked when the app
 * has a custom entry. A tap opens CustomAppActivity for that app.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    private final ArrayList<CustomAppsModel> apps;
    private final Context context;

    public RecyclerViewAdapter(ArrayList<CustomAppsModel> apps, Context context) {
        this.apps = apps;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_custom_app, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CustomAppsModel model = apps.get(position);
        holder.textAppName.setText(model.getAppName());
        holder.checkbox.setChecked(model.isChecked());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is the application context, so the activity needs a new task.
                Intent intent = new Intent(context, CustomAppActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("data", model);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textAppName;
        final CheckBox checkbox;

        ViewHolder(View view) {
            super(view);
            textAppName = (TextView) view.findViewById(R.id.text_app_name);
            checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        }
    }
}
