package billing

/** The subscribe view as the TV preference fragment implements it. */
interface SubscribeViewBridge : kd.SubscribeView
