package me.sync.callerid;

import java.util.List;

public interface BaseView extends LifecycleView {
    /**
     * Takes a nullable Integer, so null can be passed in place of a step.
     */
    void setStep(Integer step);

    List<Integer> getViewIds();
}
