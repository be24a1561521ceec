/*
 * Binds a fixed list of SIM cards to rows in a picker dialog, one row per card in list order. Each
 * row shows a one-based SIM label, the display name only when it is not blank, and the number
 * formatted by the phone number helper. A click forwards the adapter, the position and the card.
 * The view holder finds each row view on first use.
 */
package me.sync.callerid

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import me.sync.callerid.calls.common.inflater
import me.sync.callerid.calls.common.setBackgroundColorTintByColorRes
import me.sync.callerid.calls.sim.SimCard
import me.sync.callerid.sdk.CidPhoneNumberHelper
import me.sync.sdkcallerid.R

internal class SimCardPickerAdapter(
    val dialog: MaterialDialog,
    private val phoneNumberHelper: CidPhoneNumberHelper,
    private val items: List<SimCard>,
    val onClicked: (Dialog, Int, SimCard) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The count comes straight from the list, which this adapter never changes, so bound positions
     * stay valid.
     */
    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, position: Int
    ) {
        // The nested helpers split binding into three steps: cast the holder, fetch the card at
        // its position, then fill the row.
        fun doOnBindViewHolder(
            position: Int, holder: ViewHolder
        ) {
            fun doOnBindViewHolder2(
                position: Int, holder: ViewHolder, simCard: SimCard
            ) {
                fun doOnBindViewHolder3(
                    holder: ViewHolder, hasDisplayName: Boolean, simCard: SimCard
                ) {
                    holder.simIconImage.value.setBackgroundColorTintByColorRes(R.color.cid_sim_number)
                    // Labels are one-based: position 0 shows SIM 1 and position 2 shows SIM 3.
                    holder.simCardTitle.value.text = "SIM ${position + 1}"

                    holder.simCardProvider.value.apply {
                        // Hidden, via GONE, for a null, empty or whitespace-only name; the text is
                        // still assigned below.
                        isVisible = hasDisplayName
                    }
                    holder.simCardProvider.value.text = simCard.displayName

                    // A null number sets null text, which clears any value left from a recycled
                    // row.
                    holder.simCardNumber.value.text = simCard.number?.let {
                        phoneNumberHelper.formatNumber(it)
                    }

                    // Here this is the adapter, because local functions take the enclosing
                    // member's receiver.
                    holder.view.setDebounceClickListener(SimCardClickListener(this, position, simCard))
                }

                doOnBindViewHolder3(holder, !simCard.displayName.isNullOrBlank(), simCard)
            }

            doOnBindViewHolder2(position, holder, items[position])
        }

        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        doOnBindViewHolder(position, holder as ViewHolder)
    }

    /**
     * Inflated with the parent for layout params but not attached, since RecyclerView attaches
     * rows itself.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder = parent.context.inflater
        .inflate(R.layout.cid_item_view_sim_card_picker, parent, false)
        .let(::ViewHolder)

    /**
     * Each child view is found on the first value access; !! throws if the row layout lacks that
     * id.
     */
    private class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val simIconImage: Lazy<ImageView> = unsafeLazy {
            view.findViewById<ImageView>(R.id.cid_sim_icon_image)!!
        }
        val simCardTitle: Lazy<TextView> = unsafeLazy {
            view.findViewById<TextView>(R.id.cid_sim_card_title)!!
        }
        val simCardProvider: Lazy<TextView> = unsafeLazy {
            view.findViewById<TextView>(R.id.cid_sim_card_provider)!!
        }
        val simCardNumber: Lazy<TextView> = unsafeLazy {
            view.findViewById<TextView>(R.id.cid_sim_card_number)!!
        }
    }
}
