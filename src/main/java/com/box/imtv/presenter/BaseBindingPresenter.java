/*
 * Generic Leanback presenter that inflates a data-binding layout for each holder and passes each
 * item to a subclass. onCreateViewHolder inflates getLayoutId() into an InnerViewHolder.
 * onBindViewHolder sets the item on binding variable getVariableId(), records it, then calls
 * bindItem with the typed binding.
 */
package com.box.imtv.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.Presenter;

public abstract class BaseBindingPresenter<VB extends ViewDataBinding, IT> extends Presenter {

    public Context context;
    public LayoutInflater inflater;
    /**
     * Holds only the most recently bound item, and every holder of this presenter shares it.
     */
    public IT item;

    @Override
    public void onBindViewHolder (ViewHolder viewHolder, Object item){
        final InnerViewHolder vh = (InnerViewHolder) viewHolder;
        vh.binding.setVariable(getVariableId(), item);
        this.item = (IT) item;
        bindItem(vh.binding, (IT) item);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent){
        // The context and inflater come from the first parent and are reused for later holders and
        // by subclasses in bindItem.
        if (context == null) {
            context = parent.getContext();
        }
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        VB binding = DataBindingUtil.inflate(inflater, getLayoutId(), parent, false);
        return new InnerViewHolder(binding);
    }


    public abstract int getLayoutId();

    // Data binding variable id that receives the bound item
    public abstract int getVariableId();

    public abstract void bindItem(VB binding, IT item);

    public class InnerViewHolder extends ViewHolder{

        public VB binding;

        public InnerViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = (VB)binding;
        }
    }
}
