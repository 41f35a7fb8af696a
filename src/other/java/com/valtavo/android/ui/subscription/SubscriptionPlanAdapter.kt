/*
 * Shows subscription plans in a RecyclerView with one position highlighted as selected, and sizes
 * each item to a third of the parent width once setParentWidth supplies it. setPlans replaces the
 * contents of the list passed to the constructor in place, then clamps or resets the selection. A
 * click on an enabled item moves the selection, rebinds the old and new rows, and reports the new
 * position through onPlanSelected.
 */
package com.valtavo.android.ui.subscription

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valtavo.android.R
import com.valtavo.android.databinding.ItemSubscriptionPlanBinding

class SubscriptionPlanAdapter(
    private val plans: MutableList<SubscriptionActivity.SubscriptionPlan>,
    private val onPlanSelected: (Int) -> Unit
) : RecyclerView.Adapter<SubscriptionPlanAdapter.PlanViewHolder>() {
    // 标记当前选中的计划
    private var selectedPosition = 1  // 默认选中中间的计划
    /**
     * This stays 0 until setParentWidth is called, and while it is 0 onBindViewHolder leaves item
     * widths unchanged.
     */
    private var parentWidth: Int = 0

    fun setParentWidth(width: Int) {
        parentWidth = width
        // A full rebind is needed because every visible item's width depends on the parent width.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanViewHolder {
        val binding = ItemSubscriptionPlanBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return PlanViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {
        // 计算并设置每个item的宽度
        if (parentWidth > 0) {
            // This adds 22dp and 30dp, each rounded down to pixels separately, so at density 2.0
            // it is 44 + 60 = 104 px.
            val horizontalPadding = (22 * holder.itemView.context.resources.displayMetrics.density).toInt() + (30 * holder.itemView.context.resources.displayMetrics.density).toInt()
            // Three items share what is left, so a 1080 px parent at density 2.0 gives (1080 -
            // 104) / 3 = 325 px, and integer division drops the leftover pixel.
            val itemWidth = (parentWidth - horizontalPadding) / 3
            val layoutParams = holder.itemView.layoutParams ?: ViewGroup.MarginLayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT)
            layoutParams.width = itemWidth
            holder.itemView.layoutParams = layoutParams
        }

        val plan = plans[position]
        // 判断是否为选中项
        val isSelected = position == selectedPosition
        holder.bind(plan, isSelected)
    }

    override fun getItemCount() = plans.size

    fun getPlan(position: Int) = plans[position]

    fun setPlans(newPlans: List<SubscriptionActivity.SubscriptionPlan>, selectedPosition: Int?) {
        plans.clear()
        plans.addAll(newPlans)
        if (selectedPosition != null) {
            // An explicit selection is clamped into the new list, so with 3 plans a value of 5
            // becomes 2. With an empty list the upper bound is held at 0, which keeps coerceIn
            // from throwing.
            this.selectedPosition = selectedPosition.coerceIn(0, (plans.size - 1).coerceAtLeast(0))
        } else if (this.selectedPosition >= plans.size) {
            this.selectedPosition = 0
        }
        notifyDataSetChanged()
    }

    inner class PlanViewHolder(
        private val binding: ItemSubscriptionPlanBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(plan: SubscriptionActivity.SubscriptionPlan, isSelected: Boolean) {
            binding.tvPlanTitle.text = plan.title
            binding.tvPlanPrice.text = plan.price
            
            // Show/hide HOT badge
            binding.tvHotBadge.visibility = if (plan.showHot) View.VISIBLE else View.GONE
            
            if (isSelected) {
                // 选中状态：选中背景 + 选中价格颜色
                binding.root.setBackgroundResource(R.drawable.subs_item_select)
                binding.tvPlanPrice.setTextColor(
                    ContextCompat.getColor(binding.root.context, R.color.price_select)
                )
                // 选中时隐藏 line
                binding.line.visibility = View.INVISIBLE
            } else {
                // 未选中状态：普通背景 + 普通价格颜色
                binding.root.setBackgroundResource(R.drawable.subs_item_normal)
                binding.tvPlanPrice.setTextColor(
                    ContextCompat.getColor(binding.root.context, R.color.price_normal)
                )
                // 未选中时显示 line
                binding.line.visibility = View.VISIBLE
            }

            // 处理 enabled 状态（不可用时点击无效果）
            val isEnabled = plan.enabled
            binding.root.isEnabled = isEnabled
            // Disabled plans are dimmed to 45% opacity.
            binding.root.alpha = if (isEnabled) 1f else 0.45f
            
            // 点击事件
            binding.root.setOnClickListener {
                // isEnabled is captured when the row is bound, so the listener follows the plan's
                // state from the last bind.
                if (!isEnabled) {
                    // 不可用的 item 点击无效果
                    return@setOnClickListener
                }
                val oldPosition = selectedPosition
                selectedPosition = adapterPosition
                // Only the old and new rows are rebound, so the highlight moves without refreshing
                // the whole list.
                notifyItemChanged(oldPosition)
                notifyItemChanged(selectedPosition)
                onPlanSelected(selectedPosition)
            }
        }
    }
}
