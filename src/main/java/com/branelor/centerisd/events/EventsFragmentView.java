/*
 * Lets the events adapter hand a tapped link to its hosting screen.
 */
package com.branelor.centerisd.events;

public interface EventsFragmentView {
    void openURL(String url);
}
