/*
 * Binds a list of route steps to rows of row_step. Each row shows the step's instruction rendered
 * from HTML markup plus its distance, duration and maneuver strings, and each holder looks up its
 * views once.
 */
package com.obterio.gpsdirections.traffic.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.RouteStep;

import com.obterio.gpsdirections.traffic.R;

import java.util.ArrayList;

/**
 * The steps of a route: instruction (from its HTML), distance, duration and maneuver, as the
 * detail screens fill RouteStep (instruction, distance, duration, maneuver).
 */
public class StepAdapter extends RecyclerView.Adapter<StepAdapter.StepHolder> {
    private final Context context;
    private final ArrayList<RouteStep> steps;

    public StepAdapter(Context context, ArrayList<RouteStep> steps) {
        this.context = context;
        // The list is kept by reference, not copied, so the caller's changes show only after it
        // calls one of the adapter's notify methods.
        this.steps = steps;
    }

    @Override
    public StepHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StepHolder(LayoutInflater.from(context).inflate(R.layout.row_step, parent, false));
    }

    @Override
    public void onBindViewHolder(StepHolder holder, int position) {
        RouteStep step = steps.get(position);
        // Html.fromHtml turns tags such as <b> into styled spans, so the instruction shows bold
        // words rather than raw markup. The other three fields are set as plain text.
        holder.instruction.setText(Html.fromHtml(step.instruction));
        holder.distance.setText(step.distance);
        holder.duration.setText(step.duration);
        holder.maneuver.setText(step.maneuver);
    }

    @Override
    public int getItemCount() {
        return steps.size();
    }

    /**
     * Holds the four TextViews so that binding a recycled row needs no findViewById calls.
     */
    static class StepHolder extends RecyclerView.ViewHolder {
        final TextView instruction;
        final TextView distance;
        final TextView duration;
        final TextView maneuver;

        StepHolder(View view) {
            super(view);
            instruction = view.findViewById(R.id.tv_instruction);
            distance = view.findViewById(R.id.tv_step_distance);
            duration = view.findViewById(R.id.tv_step_duration);
            maneuver = view.findViewById(R.id.tv_maneuver);
        }
    }
}
