package com.drake.brv

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * Replacement for BRV's adapter (not served) over RecyclerView, with the members the app calls:
 * one layout per model type, bind and click hooks, and checked positions. A layout that has a
 * binding gets each model as its BRV.modelId variable, after onBind.
 */
open class BindingAdapter : RecyclerView.Adapter<BindingAdapter.BindingViewHolder>() {
    var rv: RecyclerView? = null
    var models: List<Any?>? = null
        set(value) {
            field = value?.toMutableList()
            checkedPositions.clear()
            notifyDataSetChanged()
        }
    private val typeLayouts = LinkedHashMap<Class<*>, Int>()
    private var onBind: (BindingViewHolder.() -> Unit)? = null
    private val onClicks = HashMap<Int, BindingViewHolder.(Int) -> Unit>()
    private var onChecked: ((Int, Boolean, Boolean) -> Unit)? = null
    private var singleMode = false
    private val checkedPositions = mutableListOf<Int>()

    inline fun <reified M> addType(layout: Int) = addType(M::class.java, layout)

    fun addType(type: Class<*>, layout: Int) {
        typeLayouts[type] = layout
    }

    fun onBind(block: BindingViewHolder.() -> Unit) {
        onBind = block
    }

    fun onClick(id: Int, block: BindingViewHolder.(Int) -> Unit) {
        onClicks[id] = block
    }

    fun onChecked(block: (position: Int, checked: Boolean, allChecked: Boolean) -> Unit) {
        onChecked = block
    }

    fun setSingleMode(single: Boolean) {
        singleMode = single
    }

    @Suppress("UNCHECKED_CAST")
    fun <M> getModel(position: Int): M = models!![position] as M

    /** Checks the position, or unchecks it if checked; in single mode the others uncheck. */
    fun checkedSwitch(position: Int) {
        val checked = position !in checkedPositions
        if (checked && singleMode) checkedPositions.toList().forEach { checkedSwitch(it) }
        if (checked) checkedPositions.add(position) else checkedPositions.remove(position)
        onChecked?.invoke(position, checked, checkedPositions.size == itemCount)
        notifyItemChanged(position)
    }

    override fun getItemCount() = models?.size ?: 0

    /**
     * A model takes the layout of the first registered type it is an instance of, subclasses
     * included, and an unregistered model throws NoSuchElementException; BRV matches registered
     * classes exactly, checks interfaces by assignability, and throws with a hint to call addType.
     */
    override fun getItemViewType(position: Int): Int =
        typeLayouts.entries.first { it.key.isInstance(models!![position]) }.value

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = try {
            DataBindingUtil.inflate<ViewDataBinding>(inflater, viewType, parent, false)
        } catch (e: IllegalArgumentException) {
            null
        }
        return BindingViewHolder(binding?.root ?: inflater.inflate(viewType, parent, false), binding)
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        onClicks.forEach { (id, block) ->
            holder.itemView.findViewById<View>(id)?.setOnClickListener { holder.block(id) }
        }
        onBind?.invoke(holder)
        holder.dataBinding?.setVariable(BRV.modelId, models!![position])
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        rv = recyclerView
    }

    inner class BindingViewHolder(itemView: View, internal val dataBinding: ViewDataBinding?) : RecyclerView.ViewHolder(itemView) {
        val context: Context = itemView.context
        val modelPosition: Int get() = bindingAdapterPosition

        fun <M> getModel(): M = this@BindingAdapter.getModel(modelPosition)

        fun <V : View> findView(id: Int): V = itemView.findViewById(id)
    }
}
