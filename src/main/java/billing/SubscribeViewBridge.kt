package billing

import net.syvonix.loolookids.ui.subscribe.SubscribeView

/** The subscribe view as the TV preference fragment implements it. */
interface SubscribeViewBridge : SubscribeView
