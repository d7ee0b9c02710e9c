// Stand-in for the Talbenix ad SDK (an ad service): its event notifier; there are no SDK listeners here.
package com.talbenix.sdk.internal.data.event;

public class EventNotifier {
}
