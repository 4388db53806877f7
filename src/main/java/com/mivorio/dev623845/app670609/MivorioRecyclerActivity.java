/*
 * Builds a two-column grid of tiles from getActivityClasses(). Each name is resolved as an
 * activity in this package, its manifest label becomes the tile text, and a tap starts that
 * activity. onCreate relies on the base onCreate having set the theme, and on setupActivity()
 * inflating dashboard_main before the grid is looked up.
 */
package com.mivorio.dev623845.app670609;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A screen whose content is a grid of the app's sections: one tile per name in
 * getActivityClasses(), labelled as that activity is in the manifest. A tap opens the section.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before findViewById, since it inflates the layout that holds the grid.
        setupActivity();

        DetachingRecyclerView recyclerView = (DetachingRecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recyclerView.setAdapter(new SectionAdapter());
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.dashboard_main);
    }

    private final class SectionAdapter extends RecyclerView.Adapter<SectionHolder> {

        /**
         * Read once, when the adapter is made, so the tiles keep that list for the life of the
         * screen.
         */
        private final String[] sections = getActivityClasses();

        @Override
        public SectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SectionHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dashboard_grid_entry, parent, false));
        }

        @Override
        public void onBindViewHolder(SectionHolder holder, int position) {
            // Names are relative to the package: with package p and entry Gallery103917, the class
            // is p.Gallery103917.
            ComponentName component = new ComponentName(getPackageName(), getPackageName() + '.' + sections[position]);
            PackageManager packageManager = getPackageManager();
            try {
                holder.label.setText(packageManager.getActivityInfo(component, 0).loadLabel(packageManager));
            } catch (PackageManager.NameNotFoundException e) {
                holder.label.setText(sections[position]);
            }
            // Kept on the holder so the click listener knows which activity to start; rebinding a
            // recycled holder replaces it.
            holder.component = component;
        }

        @Override
        public int getItemCount() {
            return sections.length;
        }
    }

    private final class SectionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView label;
        ComponentName component;

        SectionHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            ActivityLauncher.launch(MivorioRecyclerActivity.this, new Intent().setComponent(component));
        }
    }

}
