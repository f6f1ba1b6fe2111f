/*
 * Exposes one Otto Bus, created when the class loads and shared by every caller of getInstance.
 */
package ru.rg.newsreader.service;

import com.squareup.otto.Bus;

public class SingletonBus {

    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }

    private SingletonBus() {
        // No instances.
    }
}
