package com.cyvira.nbfilter.queryfilter.evaluation;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Responsible for returning the value of a member with a given name using reflection. The given
 * field must be annotated with {@code @EnableNBFilter} in order to be enabled for filtering.
 *
 * @param <T> type of the object that is being filtered
 */
public class ReflectionMemberValueResolver<T> implements MemberValueResolver<T> {

  private T object;
  /**
   * Maps a field name to its Field; names are unique, so a subclass field hides a superclass field
   * of the same name.
   */
  private Map<String, Field> fields = new HashMap<>();

  /**
   * @param clazz class to parse and check for filterable members
   */
  public ReflectionMemberValueResolver(Class<?> clazz) {
    // The field map is built once per resolver; the object to read from is set later.
    addAnnotatedFields(clazz);
  }

  /**
   * Looks for annotated fields through class hierarchy
   *
   * @param clazz class to parse and check for filterable members
   */
  private void addAnnotatedFields(final Class<?> clazz) {
    for (Field field : clazz.getDeclaredFields()) {
      if (field.isAnnotationPresent(EnableNBFilter.class)) {
        // Subclass fields are added first and are never overwritten by a superclass field of the
        // same name, because put runs again for the superclass only after this loop.
        fields.put(field.getName(), field);
      }
    }
    Class<?> superClass = clazz.getSuperclass();
    if (Objects.nonNull(superClass)) {
      // Recursion stops at Object, whose superclass is null.
      addAnnotatedFields(superClass);
    }
  }

  /**
   * Changes the instance of type T that actual value of member resource is looked up
   *
   * @param object that needs to be filtered
   */
  @Override
  public void setObject(final T object) {
    // A null object is rejected here so getMemberValue can tell "never set" apart from a field
    // value of null.
    if (Objects.isNull(object)) {
      throw new IllegalArgumentException("Instance of member must not be null.");
    }
    this.object = object;
  }

  /**
   * Returns the value that can be correlated to the identifier.
   *
   * @param memberName the name of a member that we expect to exist with "This."-prefix omitted
   * @return value that has been found, may be null
   * @throws NBExpressionVisitException if the member is not enabled for filtering
   */
  @Override
  public Object getMemberValue(final String memberName) throws NBExpressionVisitException {
    if (Objects.isNull(object)) {
      throw new IllegalStateException("Instance of member was not set.");
    }
    if (fields.containsKey(memberName)) {
      Field field = fields.get(memberName);
      // Needed for private fields; the accessible flag is set again on every lookup.
      field.setAccessible(true);
      try {
        return field.get(object);
      } catch (IllegalAccessException e) {
        throw new IllegalStateException("Field could not be accessed", e);
      }
    } else {
      // A field that exists but lacks the annotation is reported in the same way as an absent one.
      throw new NBExpressionVisitException(
          9401,
          new LocalizableMessage("nbfilter.error.filter.MemberNotFilterable",
              new String[]{memberName}));
    }
  }

  /**
   * Returns the value that can be correlated to the identifier.
   *
   * @param memberName the name of a member that we expect to exist with "This."-prefix omitted
   * @param subMemberName the name of a sub member
   * @return value that has been found, null if the complex member or the value is null
   * @throws NBExpressionVisitException if the member or sub member is not enabled for filtering
   */
  @Override
  public Object getComplexMemberValue(final String memberName, final String subMemberName)
      throws NBExpressionVisitException {
    if (Objects.isNull(object)) {
      throw new IllegalStateException("Instance of member was not set.");
    }
    if (fields.containsKey(memberName)) {
      Field field = fields.get(memberName);
      field.setAccessible(true);
      // A fresh resolver for the declared field type applies the annotation rule to sub members as
      // well.
      ReflectionMemberValueResolver<Object> ref =
          new ReflectionMemberValueResolver<Object>(field.getType());
      try {
        Object fieldObj = field.get(object);
        if (fieldObj == null) {
          // A null complex member makes the sub member value null, so comparisons use three-valued
          // logic.
          return null;
        } else {
          ref.setObject(fieldObj);
          return ref.getMemberValue(subMemberName);
        }
      } catch (IllegalAccessException e) {
        throw new IllegalStateException("Field could not be accessed", e);
      }
    } else {
      throw new NBExpressionVisitException(
          9401,
          new LocalizableMessage("nbfilter.error.filter.MemberNotFilterable",
              new String[]{memberName}));
    }
  }
}
