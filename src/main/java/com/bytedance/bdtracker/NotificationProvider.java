package com.bytedance.bdtracker;

/**
 * Publishes a NotificationState built from its tag and enabled fields. Whenever the EventSource
 * fires a NotificationEvent, the anonymous listener builds a new state from the current field
 * values and dispatches it, going through the static accessors. A newly added listener is also
 * sent the current state by a posted task. release must be called to unregister from the event
 * source.
 */
public final class NotificationProvider extends BaseProvider<NotificationState> {
    public boolean enabled = false;
    public String tag;
    public EventSource eventBus;
    public EventListener<NotificationEvent> stateListener = new EventListener<NotificationEvent>() {
        @Override
        public final void onEvent(NotificationEvent event) {
            // The event's own contents are ignored; the state is rebuilt from the provider's
            // fields at the moment of dispatch.
            dispatchValue(NotificationProvider.this, new NotificationState(NotificationProvider.getTag(NotificationProvider.this), NotificationProvider.isEnabled(NotificationProvider.this)));
        }
    };

    public NotificationProvider(EventSource eventBus) {
        super("NotificationProvider");
        this.eventBus = eventBus;
        // Registration happens in the constructor, so events can arrive as soon as construction
        // ends; release undoes it.
        this.eventBus.register(stateListener);
    }

    @Override
    public final void release() {
        super.release();
        this.eventBus.unregister(this.stateListener);
    }

    @Override
    public final void addListener(final EventListener<NotificationState> listener) {
        super.addListener(listener);
        // The state is captured now, on the caller's thread, so the new listener gets the values
        // from the moment it registered even if the posted task runs later.
        final NotificationState state = new NotificationState(this.tag, this.enabled);
        post(new Task() {
            @Override
            public final void run() {
                listener.onEvent(state);
            }
        });
    }

    public static String getTag(NotificationProvider provider) {
        return provider.tag;
    }

    public static void dispatchValue(NotificationProvider provider, Object value) {
        provider.dispatch(value);
    }

    public static boolean isEnabled(NotificationProvider provider) {
        return provider.enabled;
    }
}
