/*
 * Holds the subscribe screen's state as LiveData that outlives configuration changes. Each getter
 * returns the mutable holder itself, so the presenter writes values and the views observe those
 * same objects.
 */
package net.syvonix.loolookids.ui.subscribe

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The subscribe screen's state, shared by its presenter and views. */
class SubscribeViewModel : ViewModel() {

    enum class PlanType { Month, Year, Ads }

    enum class ViewEvent { ERROR, NO_SUBSCRIPTIONS, SUBSCRIPTION_RESTORED }

    /**
     * Nullable, so a handled event can be cleared and is not handed again to a new observer.
     */
    private val events = MutableLiveData<ViewEvent?>()
    private val pricingAvailable = MutableLiveData<Boolean>()
    private val trialAvailable = MutableLiveData<Boolean>()
    private val monetization = MutableLiveData<PlanType>()
    private val selectedPlan = MutableLiveData<PlanType>()

    /** The last outcome; a view sets it to null once handled. */
    fun events() = events

    fun pricingAvailable() = pricingAvailable

    fun trialAvailable() = trialAvailable

    /** The free plan the user goes on with. */
    fun monetization() = monetization

    fun selectedPlan() = selectedPlan
}
