/*
 * Reads CORBA notification events: it finds a named property's Any value and converts an Any into
 * a plain Java object. The static block registers each CSF sequence helper class under its id(),
 * and FACTORY is built once from that map for extract to use. An Any the factory cannot handle
 * makes extract throw an Error rather than a checked exception.
 */
package com.cyvira.security.audit.util;

import Veritas.CSF.AnySeqHelper;
import Veritas.CSF.BooleanSeqHelper;
import Veritas.CSF.CharSeqHelper;
import Veritas.CSF.DoubleSeqHelper;
import Veritas.CSF.FloatSeqHelper;
import Veritas.CSF.LongDoubleSeqHelper;
import Veritas.CSF.LongLongSeqHelper;
import Veritas.CSF.LongSeqHelper;
import Veritas.CSF.OctetSeqHelper;
import Veritas.CSF.ShortSeqHelper;
import Veritas.CSF.StringSeqHelper;
import Veritas.CSF.ULongLongSeqHelper;
import Veritas.CSF.ULongSeqHelper;
import Veritas.CSF.UShortSeqHelper;
import Veritas.CSF.WCharSeqHelper;
import Veritas.CSF.WStringSeqHelper;

import java.util.HashMap;
import java.util.Map;

import org.omg.CORBA.Any;
import org.omg.CosNotification.Property;
import org.omg.CosNotification.StructuredEvent;

public final class StructuredEventUtil {
  private static final ObjectFromAnyFactory FACTORY;

  static {
    // Keyed by each helper's id() string, so the factory is given the helper class for each
    // registered sequence type.
    Map<String, Class<?>> classMap = new HashMap<String, Class<?>>();

    classMap.put(AnySeqHelper.id(), AnySeqHelper.class);
    classMap.put(BooleanSeqHelper.id(), BooleanSeqHelper.class);
    classMap.put(LongLongSeqHelper.id(), LongLongSeqHelper.class);
    classMap.put(LongSeqHelper.id(), LongSeqHelper.class);
    classMap.put(ShortSeqHelper.id(), ShortSeqHelper.class);
    classMap.put(ULongLongSeqHelper.id(), ULongLongSeqHelper.class);
    classMap.put(ULongSeqHelper.id(), ULongSeqHelper.class);
    classMap.put(UShortSeqHelper.id(), UShortSeqHelper.class);
    classMap.put(OctetSeqHelper.id(), OctetSeqHelper.class);
    classMap.put(StringSeqHelper.id(), StringSeqHelper.class);
    classMap.put(WStringSeqHelper.id(), WStringSeqHelper.class);
    classMap.put(CharSeqHelper.id(), CharSeqHelper.class);
    classMap.put(WCharSeqHelper.id(), WCharSeqHelper.class);
    classMap.put(FloatSeqHelper.id(), FloatSeqHelper.class);
    classMap.put(DoubleSeqHelper.id(), DoubleSeqHelper.class);
    classMap.put(LongDoubleSeqHelper.id(), LongDoubleSeqHelper.class);

    FACTORY = ObjectFromAnyFactory.newObjectFromAnyFactory(classMap);
  }

  private StructuredEventUtil() {
  }

  public static String getEventType(StructuredEvent event) {
    // Returns null when the variable header has no "ObjectType" property; extract_string fails if
    // that property's Any does not hold a string.
    Any eventType = find("ObjectType", event.header.variable_header);

    return (eventType != null) ? eventType.extract_string() : null;
  }

  /**
   * A linear scan where the first property with an equal name wins, so later duplicates are
   * ignored; a null array throws NullPointerException.
   */
  public static Any find(String name, Property[] props) {
    for (int  i = 0; i < props.length; i++) {
      if (props[i].name.equals(name)) {
        return props[i].value;
      }
    }
    return null;
  }

  public static Object extract(Any anyValue) {
    try {
      return FACTORY.extract(anyValue);
    }
    catch (ObjectFromAnyFactory.UnhandledTypeException ex) {
      // Wrapping in Error means callers' catch (Exception) blocks do not catch an unhandled type
      // here.
      throw new Error(ex);
    }
  }


}
