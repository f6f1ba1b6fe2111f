/* Stand-in for a class of the bundled ad SDK that is missing here (ad services are not rebuilt): see README, stubs/. */
package ru.evrivia.sdk;

import android.app.Activity;

import ru.evrivia.sdk.events.LifecycleListener;

/** Destroys the mediator's ads when its activity is destroyed. */
public class MediatorLifecycleListener extends LifecycleListener {
    private final EvriviaMediator mediator;
    private final Activity activity;

    public MediatorLifecycleListener(EvriviaMediator mediator, Activity activity) {
        this.mediator = mediator;
        this.activity = activity;
    }

    @Override
    public void onDestroy(Activity destroyed) {
        if (destroyed == activity) {
            for (Ad ad : mediator.adUnits.values())
                ad.destroyAdapter();
        }
    }
}
