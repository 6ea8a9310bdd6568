package com.cyvira.webui.dao;

import com.cyvira.webui.model.UserPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.stereotype.Component;

/**
 * Spring component that stores user preferences through JPA, keyed by domain, user name and
 * preference name in the embedded key userPreferencesPK.
 */
@Component
public class DefaultUserPrefsDaoImpl implements UserPreferencesDao
{
    /**
     * EntityManager object
     */
    @PersistenceContext
    private EntityManager entityManager;

    /**
     * Fetch the list of all preferences for the given userDmain and userName
     * @param userDomain
     * @param userName
     * @return List<UserPreferences>
     */
    @Override
    public List<UserPreferences> getAllPreferences(String userDomain, String userName)
    {
        // Returns every stored preference for one user. The result is empty, not null, when the
        // user has none.
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<UserPreferences> cq = criteriaBuilder.createQuery(UserPreferences.class);
        Root<UserPreferences> userPrefs = cq.from(UserPreferences.class);
        List<Predicate> predicates = new ArrayList<>();
        // The fields are reached through the embedded key, so these names must match the key
        // class's properties.
        predicates.add(criteriaBuilder.equal(userPrefs.get("userPreferencesPK").get("userDomain"), userDomain));
        predicates.add(criteriaBuilder.equal(userPrefs.get("userPreferencesPK").get("userName"), userName));
        // Several predicates passed to where() are ANDed, so a row must match both domain and user
        // name.
        cq.select(userPrefs).where(predicates.toArray(new Predicate[0]));
        return entityManager.createQuery(cq).getResultList();
    }

    /**
     * Fetch the list of preferences with the given preference names for the given userDmain and userName
     * @param userDomain
     * @param userName
     * @param prefsKeys
     * @return List<UserPreferences>
     */
    @Override
    public List<UserPreferences> getSparseFieldSetPreferences(String userDomain, String userName,List<String> prefsKeys)
    {
        // Same query as getAllPreferences with a third predicate on prefName built from prefsKeys.
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<UserPreferences> cq = criteriaBuilder.createQuery(UserPreferences.class);
        Root<UserPreferences> userPrefs = cq.from(UserPreferences.class);
        List<Predicate> predicates = new ArrayList<>();
        predicates.add(criteriaBuilder.equal(userPrefs.get("userPreferencesPK").get("userDomain"), userDomain));
        predicates.add(criteriaBuilder.equal(userPrefs.get("userPreferencesPK").get("userName"), userName));
        predicates.add(userPrefs.get("userPreferencesPK").get("prefName").in(prefsKeys));
        cq.select(userPrefs).where(predicates.toArray(new Predicate[0]));
        return entityManager.createQuery(cq).getResultList();
    }

    /**
     * store the preference value for the given preference
     * @param preference
     */
    @Override
    public void createPreference(UserPreferences preference)
    {
        entityManager.persist(preference);
    }

    /**
     * delete the preference value for the given preference
     * @param userDomain
     * @param userName
     * @param preferenceName
     */
    @Override
    public void deletePreference(String userDomain, String userName, String preferenceName)
    {
        // The single name is wrapped in a list to reuse getSparseFieldSetPreferences.
        List<String> prefsKeys = Arrays.asList(preferenceName);
        final List<UserPreferences> list = getSparseFieldSetPreferences(userDomain, userName, prefsKeys);

        // When nothing matches, nothing is deleted and no error is raised.
        if(list!=null && !list.isEmpty())
        {
            // Only the first match is removed, even if the query returns more than one row.
            entityManager.remove(list.get(0));
        }
    }

    /**
     * Update the preference value for the given preference if it exists if not then store the new preference value for the given preference
     * @param preference
     */
    @Override
    public void updatePreference(UserPreferences preference)
    {
        // The lookup uses the key parts of the incoming preference itself.
        List<String> prefsKeys = Arrays.asList(preference.getUserPreferencesPK().getPrefName());
        final List<UserPreferences> list = getSparseFieldSetPreferences(preference.getUserPreferencesPK().getUserDomain(),
                preference.getUserPreferencesPK().getUserName(), prefsKeys);
        if(list!=null && !list.isEmpty())
        {
            // Only the value is copied onto the stored entity. The passed object is not attached
            // in this branch.
            list.get(0).setPrefValue(preference.getPrefValue());
            entityManager.merge(list.get(0));
        }
        else
        {
            // When no row matches, the passed object itself is persisted as a new preference.
            entityManager.persist(preference);
        }
    }
}
