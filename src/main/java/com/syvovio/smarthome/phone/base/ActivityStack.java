/*
 * Keeps one process-wide registry of live activities keyed by class name, holding at most one
 * instance per class. It also keeps a separate map of activities that can later be finished by
 * name, and a reference to the resumed activity. BaseActivity adds each activity in onCreate,
 * removes it in onDestroy, and sets or clears currentActivity in onResume and onPause.
 */
package com.syvovio.smarthome.phone.base;

import android.app.Activity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class ActivityStack {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static ActivityStack instance = new ActivityStack();
    /**
     * Insertion ordered, so the most recently added class sits last.
     */
    public Map<String, Activity> activities;
    private Map<String, Activity> finishingActivities;
    public Activity currentActivity;
    
    private ActivityStack() {
        activities = new LinkedHashMap<String, Activity>();
        finishingActivities = new LinkedHashMap<String, Activity>();
    }

    public static ActivityStack getInstance() {
        return instance;
    }
    
    public Activity getCurrentActivity() {
    	return currentActivity;
    }
    
    public void setCurrentActivity(Activity activity) {
    	currentActivity = activity;
    }
    
    /**
     * Removes the entry only if it still maps to this instance, so a newer instance of the same
     * class registered after this one is kept.
     */
    public boolean removeActivity(Activity activity) {
    	boolean result = false;
    	if (activity != null) {
    		String name = activity.getClass().getName();
    		if (activities.get(name) == activity) {
    			activities.remove(name);
    			result = true;
    		}
    	}
    	return result;
    }
    
    public void addActivity(Activity activity) {
        String name = activity.getClass().getName();
        // On a LinkedHashMap, a plain put to an existing key keeps that key's old position.
        // Removing first moves a re-added class to the end, which finishAll needs for newest-first
        // order; adding A, then B, then A again gives the order B, A.
        activities.remove(name);
        activities.put(activity.getClass().getName(), activity);
    }
    /**
     * Finishes all tracked activities, newest first.
     */
    public void finishAll() {
        
        int size = activities.size();
        Collection<Activity> value = activities.values();
        // The loop works on a snapshot array rather than on the live map's values view.
        Activity[] array = new Activity[size];
        value.toArray(array);
        for (int index = size - 1; index >= 0; --index) {
            array[index].finish();
        }
        activities.clear();
    }
    
    public void addFinishingActivity(Activity activity) {
        String name = activity.getClass().getName();
        finishingActivities.remove(name);
        finishingActivities.put(activity.getClass().getName(), activity);
    }
    
    public void finishActivity(String name) {
    	// Names that were never registered, or were already finished, are ignored.
    	if (finishingActivities.containsKey(name)) {
    		Activity activity = finishingActivities.get(name);
    		finishingActivities.remove(activity.getClass().getName());
    		activity.finish();
    	}
    }
    
    public void removeFinishingActivity(Activity activity) {
    	if (finishingActivities.containsValue(activity)) {
    		finishingActivities.remove(activity.getClass().getName());
    	}
    }
}
