package com.raizlabs.android.dbflow.structure;

// Stand-in for DBFlow's BaseModel (not on the registry): a model that saves itself through its
// table's adapter.

import com.raizlabs.android.dbflow.config.FlowManager;

public class BaseModel {

    /** Inserts the row, or updates it when it already exists. */
    @SuppressWarnings("unchecked")
    public boolean save() {
        return ((ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass())).save(this);
    }
}
