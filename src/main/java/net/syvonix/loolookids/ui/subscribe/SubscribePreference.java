/*
 * Preference row that adds an optional price line and a billing-period text to its layout. Each
 * setter stores its value and calls notifyChanged() only when the value differs, which asks the
 * preference framework to rebind the row. onBindViewHolder then reads both fields and writes them
 * into the views with ids tvAnnualPrice and tvBillingPeriod.
 */
package net.syvonix.loolookids.ui.subscribe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import java.util.Objects;

import net.syvonix.groovy.R;

public final class SubscribePreference extends Preference {

    private String annualPrice;
    private String billingPeriod;

    public SubscribePreference(Context context) {
        super(context);
    }

    public SubscribePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubscribePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void setAnnualPrice(String price) {
        // Equal values, including two nulls, are ignored, so notifyChanged() runs only on a real change.
        if (!Objects.equals(price, annualPrice)) {
            annualPrice = price;
            notifyChanged();
        }
    }

    /**
     * Uses the same change check as setAnnualPrice. A null period is bound as empty text rather
     * than hiding the view.
     */
    public final void setBillingPeriod(String period) {
        if (!Objects.equals(period, billingPeriod)) {
            billingPeriod = period;
            notifyChanged();
        }
    }

    /**
     * super binds the standard title and summary first. The two extra views are looked up by id on
     * every bind, and any view the layout lacks is skipped. A null price hides the price view with
     * GONE, so it takes no space in the row.
     */
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        TextView tvBillingPrice = holder.itemView != null ? holder.itemView.findViewById(R.id.tvAnnualPrice) : null;
        if (annualPrice != null) {
            if (tvBillingPrice != null) {
                tvBillingPrice.setVisibility(View.VISIBLE);
            }
            if (tvBillingPrice != null) {
                tvBillingPrice.setText(annualPrice);
            }
        } else {
            if (tvBillingPrice != null) {
                tvBillingPrice.setVisibility(View.GONE);
            }
        }

        TextView tvBillingPeriod = holder.itemView != null ? holder.itemView.findViewById(R.id.tvBillingPeriod) : null;
        if (tvBillingPeriod != null) {
            tvBillingPeriod.setText(billingPeriod != null ? billingPeriod : "");
        }
    }
}
