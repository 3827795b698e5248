/*
 * Holds the app-wide selection state (school list, current school, section, filter and a stack of
 * titles) in static fields and pushes every change to registered callbacks. Setters cascade
 * downward: setSchools picks a current school, setCurrentSchool can pick a section, and
 * setCurrentSection picks its first filter and pushes a title. Each subscribe method adds a
 * callback to its list and, for most kinds, immediately delivers the current value, so a late
 * subscriber starts in step with the others.
 */
package com.branelor.centerisd;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.branelor.centerisd.enums.SectionType;
import com.branelor.centerisd.managers.SharedPreferencesManager;
import com.branelor.centerisd.models.Filter;
import com.branelor.centerisd.models.School;
import com.branelor.centerisd.models.Section;
import com.branelor.centerisd.settings.retrofit_models.NotificationGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppInfo {


    /**
     * Replaced by reference, not copied, when setSchools receives a non-null list.
     */
    public static List<School> SCHOOLS = new ArrayList<>();
    @Nullable
    public static School CURRENT_SCHOOL;
    @Nullable
    public static Section CURRENT_SECTION;
    /**
     * Derived from CURRENT_SECTION's icon through SectionType.fromIcon and cleared together with
     * it.
     */
    public static SectionType CURRENT_SECTION_TYPE;
    @Nullable
    public static Filter CURRENT_FILTER;

    public static ArrayList<NotificationGroup> NOTIFICATION_GROUPS;

    //Available languages
    public static List<String> LANGUAGES = new ArrayList<>();

    // titles of the opened fragments, the last one is the current title
    public static ArrayList<String> FRAGMENT_TITLES = new ArrayList<>();

    //Callbacks notified when the data changes
    public interface OnItemUpdatedCallback<T> {
        void onItemUpdated(@Nullable T item);
    }

    /**
     * One listener list per kind of value; each setter walks its matching list, and unsubscribing
     * removes by equals, so the same callback instance must be passed to both calls.
     */
    private static List<OnItemUpdatedCallback<List<School>>> schoolsUpdatedCallbacks = new ArrayList<>();
    private static List<OnItemUpdatedCallback<School>> currentSchoolUpdatedCallbacks = new ArrayList<>();
    private static List<OnItemUpdatedCallback<Section>> currentSectionUpdatedCallbacks = new ArrayList<>();
    private static List<OnItemUpdatedCallback<Filter>> currentFilterUpdatedCallbacks = new ArrayList<>();
    private static List<OnItemUpdatedCallback<String>> currentFragmentTitleChangedCallbacks = new ArrayList<>();
    private static List<OnItemUpdatedCallback<Boolean>> isFCMTokenSentToServerCallbacks = new ArrayList<>();

    /**
     * A null list is ignored. Schools listeners hear first, then a current school is chosen: the
     * saved default id, else the current school's id, else the first school. Example: saved id 0
     * and current school id 7 make the new list's school with id 7 current. Sections are not
     * reselected here.
     */
    public static void setSchools(List<School> schools) {
        if (schools != null) {
            SCHOOLS = schools;
            for (OnItemUpdatedCallback<List<School>> callback : schoolsUpdatedCallbacks) {
                callback.onItemUpdated(SCHOOLS);
            }

            int defaultSchoolId = SharedPreferencesManager.getInstance().getDefaultSchoolId();
            // else the current school, as the refreshed list has it
            if (defaultSchoolId <= 0 && CURRENT_SCHOOL != null) {
                defaultSchoolId = CURRENT_SCHOOL.getId();
            }

            // Matching by id finds the entry in the new list; since setCurrentSchool compares by
            // reference, a different object with the same id still replaces the old one and
            // notifies listeners.
            if (defaultSchoolId > 0) {
                for (School school : SCHOOLS) {
                    if (school.getId() == defaultSchoolId) {
                        setCurrentSchool(school, false);
                        break;
                    }
                }
            }

            // Reached when no id matched or none was known; the list must then be non-empty or
            // get(0) throws.
            if(CURRENT_SCHOOL == null){
                setCurrentSchool(SCHOOLS.get(0), false);
            }
        }
    }

    public static void subscribeToSchools(OnItemUpdatedCallback<List<School>> callback) {
        schoolsUpdatedCallbacks.add(callback);
        if (SCHOOLS != null) {
            callback.onItemUpdated(SCHOOLS);
        }
    }

    public static void unsubscribeFromSchools(OnItemUpdatedCallback<List<School>> callback) {
        schoolsUpdatedCallbacks.remove(callback);
    }

    public static void setCurrentSchool(School school) {
        setCurrentSchool(school, true);
    }

    /**
     * Listeners fire only when the object reference changes. With selectDefaultSection the school
     * must be non-null and have at least one custom section; the current section carries over when
     * the new school has one of the same type and name, otherwise the first section is used.
     */
    public static void setCurrentSchool(School newSchool, boolean selectDefaultSection) {
        if (newSchool != CURRENT_SCHOOL) {
            CURRENT_SCHOOL = newSchool;
            for (OnItemUpdatedCallback<School> callback : currentSchoolUpdatedCallbacks) {
                callback.onItemUpdated(CURRENT_SCHOOL);
            }
        }

        if (selectDefaultSection) {
            boolean sectionFound = false;
            if (CURRENT_SECTION != null) {
                for (Section newSection : newSchool.getCustom_sections()) {
                    // Compares type and name rather than id, so a section matches by kind and name
                    // across schools.
                    if (CURRENT_SECTION_TYPE == SectionType.fromIcon(newSection.getIcon())
                            && CURRENT_SECTION.getName().contentEquals(newSection.getName())) {
                        sectionFound = true;
                        setCurrentSection(newSection);
                        break;
                    }
                }
            }
            if (!sectionFound) {
                setCurrentSection(CURRENT_SCHOOL.getCustom_sections().get(0));
            }
        }
    }

    public static void subscribeToCurrentSchool(OnItemUpdatedCallback<School> callback) {
        currentSchoolUpdatedCallbacks.add(callback);
        if (CURRENT_SCHOOL != null) {
            callback.onItemUpdated(CURRENT_SCHOOL);
        }
    }

    public static void unsubscribeFromCurrentSchool(OnItemUpdatedCallback<School> callback) {
        currentSchoolUpdatedCallbacks.remove(callback);
    }

    /**
     * Null clears section, type and the whole title stack without notifying anyone. Otherwise
     * nothing happens unless the id differs from the current section's.
     */
    public static void setCurrentSection(@Nullable Section section) {
        if (section == null) {
            CURRENT_SECTION = null;
            CURRENT_SECTION_TYPE = null;
            FRAGMENT_TITLES.clear();
            return;
        }
        if (CURRENT_SECTION == null || section.getId() != CURRENT_SECTION.getId()) {
            CURRENT_SECTION_TYPE = SectionType.fromIcon(section.getIcon());
            CURRENT_SECTION = section;
            // Pushes onto the title stack instead of replacing, so earlier titles stay below it.
            setFragmentTitle(CURRENT_SECTION.getName());
            // First filter of the section, or null when it has none; passed with notifyListeners
            // false so filter listeners are not called here.
            setCurrentFilter(CURRENT_SECTION.getSection_filters() == null || CURRENT_SECTION.getSection_filters().isEmpty() ? null : CURRENT_SECTION.getSection_filters().get(0), false);
            // Iterating a copy lets a callback subscribe or unsubscribe during the notification
            // without a ConcurrentModificationException.
            for (OnItemUpdatedCallback<Section> callback : new ArrayList<>(currentSectionUpdatedCallbacks)) {
                callback.onItemUpdated(CURRENT_SECTION);
            }
        }
    }

    public static void subscribeToCurrentSection(OnItemUpdatedCallback<Section> callback) {
        currentSectionUpdatedCallbacks.add(callback);
        if (CURRENT_SECTION != null) {
            callback.onItemUpdated(CURRENT_SECTION);
        }
    }

    public static void unsubscribeFromCurrentSection(OnItemUpdatedCallback<Section> callback) {
        currentSectionUpdatedCallbacks.remove(callback);
    }

    public static void setCurrentFilter(@Nullable Filter filter) {
        setCurrentFilter(filter, true);
    }

    /**
     * Counts as a change when either side is null or the ids differ: id 3 replacing id 3 does
     * nothing, but null replacing null still notifies. With notifyListeners false the value is
     * stored silently.
     */
    public static void setCurrentFilter(@Nullable Filter filter, boolean notifyListeners) {
        if (CURRENT_FILTER == null || filter == null || CURRENT_FILTER.getId() != filter.getId()) {
            CURRENT_FILTER = filter;
            if (notifyListeners) {
                for (OnItemUpdatedCallback<Filter> callback : currentFilterUpdatedCallbacks) {
                    callback.onItemUpdated(CURRENT_FILTER);
                }
            }
        }
    }

    public static void subscribeToCurrentFilter(OnItemUpdatedCallback<Filter> callback) {
        currentFilterUpdatedCallbacks.add(callback);
        // Unlike the other subscribe methods, this delivers even a null filter.
        callback.onItemUpdated(CURRENT_FILTER);
    }

    public static void unsubscribeFromCurrentFilter(OnItemUpdatedCallback<Filter> callback) {
        currentFilterUpdatedCallbacks.remove(callback);
    }

    public static void setFragmentTitle(@NonNull String fragmentTitle) {
        FRAGMENT_TITLES.add(fragmentTitle);
        for (OnItemUpdatedCallback<String> callback : currentFragmentTitleChangedCallbacks) {
            callback.onItemUpdated(fragmentTitle);
        }
    }

    /**
     * Needs at least two titles: it drops the top one and then reports the new top, which fails
     * once the list is empty.
     */
    public static void popFragmentTitle() {
        FRAGMENT_TITLES.remove(FRAGMENT_TITLES.size() - 1);
        for (OnItemUpdatedCallback<String> callback : currentFragmentTitleChangedCallbacks) {
            callback.onItemUpdated(FRAGMENT_TITLES.get(FRAGMENT_TITLES.size() - 1));
        }
    }


    public static void subscribeToCurrentFragmentTitle(OnItemUpdatedCallback<String> callback) {
        currentFragmentTitleChangedCallbacks.add(callback);
        if (!FRAGMENT_TITLES.isEmpty()) {
            callback.onItemUpdated(FRAGMENT_TITLES.get(FRAGMENT_TITLES.size() - 1));
        }
    }

    public static void unsubscribeFromCurrentFragmentTitle(OnItemUpdatedCallback<String> callback) {
        currentFragmentTitleChangedCallbacks.remove(callback);
    }

    // Subscribers always start with the stored value; a token change tells them it's not sent anymore.
    public static void notifyFCMTokenChanged() {
        for (OnItemUpdatedCallback<Boolean> callback : isFCMTokenSentToServerCallbacks) {
            callback.onItemUpdated(false);
        }
    }

    public static void subscribeToIsFCMTokenSentToServer(OnItemUpdatedCallback<Boolean> callback) {
        isFCMTokenSentToServerCallbacks.add(callback);
        callback.onItemUpdated(SharedPreferencesManager.getInstance().isFcmTokenSentToServer());
    }

    public static void unsubscribeFromIsFCMTokenSentToServer(OnItemUpdatedCallback<Boolean> callback) {
        isFCMTokenSentToServerCallbacks.remove(callback);
    }


}
