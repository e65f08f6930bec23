/*
 * Records an ordered flow of screens as two parallel lists, class names and titles, plus a current
 * step index, and resolves the screen and title at that step. Index lookups return null instead of
 * throwing when the index is negative, past the end, or the lists were never created.
 */
package com.beltanix.gui.navigation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BXNavigationProcess implements Serializable {

    private static final long serialVersionUID = 6912497102493971288L;
    /**
     * Negative, so lookups at this step fall outside the lists and give null.
     */
    public static final int STEP_UNKNOWN = -54;

    private int mProcessId;
    private List<String> mScreenList;
    private List<String> mScreenTitleList;
    private int mCurrentProcessStep = STEP_UNKNOWN;

    /**
     * Leaves both lists null until addScreen creates them.
     */
    public BXNavigationProcess(int processId) {
        mProcessId = processId;
    }

    public BXNavigationProcess(List<String> screenList, List<String> screenTitleList, int currentProcessStep) {
        mScreenList = screenList;
        mScreenTitleList = screenTitleList;
        mCurrentProcessStep = currentProcessStep;
    }

    public void setProcessId(int processId) {
        mProcessId = processId;
    }

    public int getProcessId() {
        return mProcessId;
    }

    /**
     * Both lists are created together, keeping them the same length; for example, two calls put
     * screens at 0 and 1, and setCurrentStep(1) then resolves the second.
     */
    public void addScreen(String screenClassName, String screenTitle) {
        if (mScreenList == null) {
            mScreenList = new ArrayList<String>();
            mScreenTitleList = new ArrayList<String>();
        }
        mScreenList.add(screenClassName);
        mScreenTitleList.add(screenTitle);
    }

    public List<String> getScreens() {
        return mScreenList;
    }

    public List<String> getScreensTitles() {
        return mScreenTitleList;
    }

    public String getScreen(int index) {
        return index < 0 || mScreenList == null || mScreenList.size() <= index ? null : mScreenList.get(index);
    }

    public String getScreenForCurrentStep() {
        return getScreen(this.mCurrentProcessStep);
    }

    public String getScreenTitle(int index) {
        return index < 0 || mScreenTitleList == null || mScreenTitleList.size() <= index ? null : mScreenTitleList.get(index);
    }

    public String getScreenTitleForCurrentStep() {
        return getScreenTitle(this.mCurrentProcessStep);
    }

    public void setCurrentStep(int position) {
        mCurrentProcessStep = position;
    }

    public int getCurrentProcessStep() {
        return mCurrentProcessStep;
    }

    /**
     * Empties the lists in place and resets the step, so current-step lookups give null.
     */
    public void clear() {
        if (mScreenList != null) {
            mScreenList.clear();
            mScreenTitleList.clear();
        }
        mCurrentProcessStep = STEP_UNKNOWN;
    }
}
