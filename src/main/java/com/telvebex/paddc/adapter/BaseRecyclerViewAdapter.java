package com.telvebex.paddc.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 基础的适配器
 */
public abstract class BaseRecyclerViewAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {


}
