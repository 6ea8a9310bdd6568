/*
 * Converts a CORBA Any into a plain Java object in two stages: the Any's TypeCode kind is switched
 * on first, and primitives, strings, object references, fixed values and TypeCodes are boxed or
 * returned directly. Kinds with no built-in mapping fall through to a table of public static
 * extract(Any) methods, keyed by repository id, that is filled once per instance from a fixed list
 * of CORBA, RTCORBA, TimeBase and DDS helper classes plus any caller-supplied helpers. When a
 * helper hands back an Any or an array of Any, conversion recurses so nested values come out as
 * Java objects too. A private sentinel object lets the switch report an explicit null or void
 * value separately from an unmapped kind. Instances are built only through the static factory
 * methods and are not changed after construction.
 */
package com.cyvira.security.audit.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.omg.CORBA.Any;
import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.TypeCodePackage.BadKind;

/**
 * A factory class that takes an {@link Any} instance as input and returns a java object.
 * 
 * <br><br>
 * The factory handles the CORBA helpers of the CORBA, RTCORBA, TimeBase
 * and DDS packages that are registered in this class.
 * <br><br>
 * 
 * Further helper classes can be registered for user types, keyed by their type id.
 * <br><br>
 * 
 * CORBA predefined basic object are automatically converted into respective java wrappers.
 */
public final class ObjectFromAnyFactory {
    
    
  /**
   * Fills the helper table in two steps, and the order matters: the built-in helpers are
   * registered first and the caller's map is copied over them, so a caller entry whose id matches
   * a built-in one replaces it. The helperMap field is initialised by its declaration before this
   * body runs, so it is already an empty HashMap here even though it is declared further down.
   */
  private ObjectFromAnyFactory(final Map<String, Method> helperMap) 
  {
    // Resolves every built-in helper's extract method eagerly, so a helper class without one makes
    // construction fail with IllegalStateException rather than failing later during extract.
    registerAllCorbaHelpers();
    // Entries with the same id as a built-in helper overwrite it, because putAll runs after the
    // built-ins are in place.
    this.helperMap.putAll(helperMap);
  }
  
  /**
   * Build an instance that extracts CORBA predefined basic types and the registered CORBA helper types.
   * @return never null the associated factory
   */
  public static ObjectFromAnyFactory newObjectFromAnyFactory()
  {
    // An empty extra map means only the built-in helpers and the base-type switch are used.
    return new ObjectFromAnyFactory(new HashMap<String, Method>());
  }
  
  
  /**
   * Build an instance that extracts CORBA predefined basic type and
   * user DDS types if any.
   * @param ddsTypeClasses The user DDS helper classes keyed by type id. Must not be null.
   * @return never null the associated factory
   */
  public static ObjectFromAnyFactory newObjectFromAnyFactory(final Map<String, Class<?>> ddsTypeClasses)
  {
    // Each helper class is turned into its extract(Any) Method up front, so a badly named class or
    // one without a public extract method throws IllegalStateException here, before any Any is
    // converted. A null map fails with NullPointerException on entrySet.
    final Map<String, Method> ddsTypeMap = new HashMap<String, Method>();
    
    final Set<Map.Entry<String, Class<?>>> set = ddsTypeClasses.entrySet();
    
    for (final Map.Entry<String, Class<?>> entry: set) 
    {
        // The key is used as given; it is not checked against the id the helper class itself
        // reports, so whatever id the caller supplies is the one the lookup in
        // tryCreateRegisteredType will match.
        final Method method = findHelperMethod(entry.getValue());
        // A duplicate key cannot occur inside one Map, but the key may still collide with a
        // built-in id, in which case the constructor lets this entry win.
        ddsTypeMap.put(entry.getKey(), method);
    }
    // The constructor copies the resolved methods into its own table.
    return new ObjectFromAnyFactory(ddsTypeMap);
  }
  
  
  /**
   * Extracts a java object from an {@link Any} object.
   * 
   * @param anyToConvert The {@link Any} to convert. Could not be null
   * @return the extracted object. Could be null, e.g. when the anyToConvert parameter
   * holds a null or void value.
   * @exception NO_IMPLEMENT if the <code>Any</code> has a null {@link TypeCode} or a kind without java equivalent
   * @throws UnhandledTypeException if no helper is registered for the type of the given any
   */
  public Object extract(final Any anyToConvert) throws UnhandledTypeException
  {
    // The base-type switch runs first; it returns a boxed value, the CORBA_NULL sentinel, or null
    // meaning "no built-in equivalent", and it throws NO_IMPLEMENT for a missing TypeCode or an
    // unmapped kind.
    Object result = tryCreateBaseType(anyToConvert);
    // The sentinel is compared by identity, and it is the only way a null result reaches the
    // caller for _tk_null and _tk_void values; without it those kinds would fall through to the
    // helper lookup.
    if (result == CORBA_NULL)
    {
      return null;
    } else if (result != null) {
      return result;
    }
    // Reached only for kinds the switch maps to null, such as struct, union, alias, enum,
    // sequence, array, exception and value types; an unregistered id raises
    // UnhandledTypeException.
    result = tryCreateRegisteredType(anyToConvert);
    // A helper may return another Any, so the same two-stage conversion is applied to it and its
    // Java value replaces the Any.
    if (result instanceof Any) {
        result = extract((Any) result);
    } else if (result instanceof Any[]) {
        // An Any[] from a helper such as AnySeqHelper is converted element by element into an
        // Object[] of the same length; for example a sequence holding a long 5 and a string "a"
        // becomes Object[]{Integer 5, "a"}. An empty sequence yields an empty Object[].
        final Any[] arrayOfAny = (Any[]) result;
        result = new Object[arrayOfAny.length];
        for (int i = 0; i < arrayOfAny.length; i++) {
            ((Object[])result)[i] = extract(arrayOfAny[i]);
        }
    }
    // Any other helper result, such as a generated struct or a primitive array like int[] from a
    // long-sequence helper, is returned without change.
    return result;
  }

  /**
   * Maps each TypeCode kind to a Java value or a signal: a boxed value or extracted object on
   * success, CORBA_NULL for null and void, plain null for kinds that need a registered helper, and
   * NO_IMPLEMENT for kinds this class cannot express at all.
   */
  private Object tryCreateBaseType(final Any anyToConvert)
  {
    // The TypeCode drives the whole switch, so its absence is treated as an invalid Any before any
    // kind can be read.
    final TypeCode typeCode = anyToConvert.type();
    if (typeCode == null) {
        // an Any without type code is not valid
        throw new NO_IMPLEMENT();
    }

    // The switch is on the integer kind value so the TCKind constants can be used as case labels.
    switch (typeCode.kind().value()) {
      case TCKind._tk_any :
        // no direct equivalent, just return the contained any
          return anyToConvert.extract_any();

      // The boolean is autoboxed to Boolean on return, unlike the explicit wrapper constructors
      // used for the other primitives.
      case TCKind._tk_boolean :
          return anyToConvert.extract_boolean();

      case TCKind._tk_char :
          return new Character(anyToConvert.extract_char());

      case TCKind._tk_double :
          return new Double(anyToConvert.extract_double());

      case TCKind._tk_float :
          return new Float(anyToConvert.extract_float());
  
      // In the Java mapping an IDL long is a 32-bit int, so it is wrapped as Integer, and an IDL
      // long long is a 64-bit long wrapped as Long.
      case TCKind._tk_long :
          return new Integer(anyToConvert.extract_long());

      case TCKind._tk_longlong :
          return new Long(anyToConvert.extract_longlong());

      case TCKind._tk_octet :
          return new Byte(anyToConvert.extract_octet());

      case TCKind._tk_short :
          return new Short(anyToConvert.extract_short());

      case TCKind._tk_string :
          return anyToConvert.extract_string();

      case TCKind._tk_TypeCode :
          return anyToConvert.extract_TypeCode();

      // Unsigned values keep their bit pattern in the signed Java type, so a ulong of 4294967295
      // comes back as Integer -1; callers that need the unsigned value must widen it themselves.
      case TCKind._tk_ulong :
          return new Integer(anyToConvert.extract_ulong());

      // The same holds for unsigned long long and unsigned short: values above the signed maximum
      // appear negative in the returned Long or Short.
      case TCKind._tk_ulonglong :
          return new Long(anyToConvert.extract_ulonglong());

      case TCKind._tk_ushort :
          return new Short(anyToConvert.extract_ushort());

      case TCKind._tk_wchar :
          return new Character(anyToConvert.extract_wchar());

      // extract_wstring already yields a String; the copy gives the caller its own String
      // instance.
      case TCKind._tk_wstring :
          return new String(anyToConvert.extract_wstring());

      // Object references come back as org.omg.CORBA.Object without narrowing to a specific
      // interface type.
      case TCKind._tk_objref :
          return anyToConvert.extract_Object();

      case TCKind._tk_fixed :
          return anyToConvert.extract_fixed();

      // Returning null here hands these kinds to the registered-helper lookup in extract, where
      // the TypeCode's repository id picks the helper; an alias is how named IDL typedefs such as
      // sequence types usually arrive.
      case TCKind._tk_struct:
      case TCKind._tk_union:
      case TCKind._tk_alias:
      case TCKind._tk_array:
      case TCKind._tk_enum:
      case TCKind._tk_except:
      case TCKind._tk_sequence:
      case TCKind._tk_longdouble:
          return null; // there is no build-in equivalent for these
      // The sentinel, not null, signals that the Any deliberately holds no value, so extract can
      // return null without consulting the helper table.
      case TCKind._tk_null:
      case TCKind._tk_void:
          return CORBA_NULL;
      // These kinds are also routed to the helper lookup, so a value type is converted only if its
      // id is registered.
      case TCKind._tk_value:
      case TCKind._tk_value_box:
      case TCKind._tk_native:
      case TCKind._tk_abstract_interface:
          return null;

      // for these types there is no equivalent in java defined, throw NO_IMPLEMENT
      case TCKind._tk_Principal:
      // Both the listed kinds and any kind value not covered above end in NO_IMPLEMENT, which
      // propagates out of extract unchecked.
      case TCKind._tk_local_interface:
          throw new NO_IMPLEMENT();

      default:
          throw new NO_IMPLEMENT();
    }
  }
  

  /**
   * Looks up the helper method by the TypeCode's repository id and invokes it statically on the
   * whole Any, translating every failure into either UnhandledTypeException or
   * IllegalStateException.
   */
  private Object tryCreateRegisteredType(final Any anyToConvert) throws UnhandledTypeException
  {
    final TypeCode typeCode = anyToConvert.type();
    // No TypeCode means no id to look up, so the exception is built with a null type and the
    // message reads "Don't know how to handle type null".
    if (typeCode == null) {
        throw createUnhandleTypeException(null, null);
    }
    
    Method m;
    try {
        // id() throws BadKind for kinds that carry no repository id, such as an anonymous sequence
        // or array that is not wrapped in an alias.
        m = helperMap.get(typeCode.id());
    } catch (BadKind t) {
        // This path wraps the BadKind as the cause and leaves the exception's TypeCode unset, so
        // getTypeCode returns null for it.
        throw new UnhandledTypeException(t);
    }
    
    // A missing entry means neither the built-in list nor the caller registered a helper for this
    // id; the exception then carries the TypeCode for the caller to inspect.
    if (m == null) {
        throw createUnhandleTypeException(typeCode, null);
    }
    try {
        // The target is null because helper extract methods are invoked as static methods; the Any
        // is passed as the single argument.
        return m.invoke(null, anyToConvert);
    } catch (InvocationTargetException t) {
        // The helper's own exception, not the reflective wrapper, becomes the cause, so stack
        // traces point at the helper's failure.
        throw new IllegalStateException("helper method has thrown exception",  t.getTargetException());
    } catch (IllegalAccessException t) {
        // should not occur, as the method was looked up with getMethod
        // and is therefore a public extract method
        throw new IllegalStateException("Can't access helper method", t);
    }
  }
    
    
  /**
   * Checks that a class looks like an IDL helper and returns its public extract(Any) method. The
   * check uses the simple name after the last dot: "org.omg.CORBA.StringSeqHelper" has its last
   * dot at index 13, so the name tested is "StringSeqHelper", which passes.
   */
  private static Method findHelperMethod(final Class<?> helperSrcClass) 
  {
    // getName gives the binary name, so for a nested helper the part after the last dot includes
    // the enclosing class and a dollar sign, for example "Outer$FooHelper", which still passes
    // because only the suffix is tested.
    final String className = helperSrcClass.getName();
    int ind = className.lastIndexOf(".");
    final String homeName;
    // A class in the default package has no dot, so the whole name is tested.
    if (className.lastIndexOf(".") == -1) {
        homeName = className;
    } else {
        homeName = className.substring( ind + 1);
    }
    // The suffix test is case-sensitive; a class whose simple name ends in "helper" or "Helpers"
    // is rejected with IllegalStateException.
    if (!homeName.endsWith("Helper")) {
        throw new IllegalStateException("Bad helper class: " + helperSrcClass.getName());
    }
    // extract(Any)
    try {
      // getMethod finds only public methods, including inherited ones, whose parameter type is
      // exactly Any.
      return helperSrcClass.getMethod("extract", Any.class);
    } 
    catch (NoSuchMethodException t) 
    {
        // The lookup failure is kept as the cause so the message names the class and the trace
        // shows what was missing.
        throw new IllegalStateException("Bad helper class: " + helperSrcClass.getName(), t);
    }
  }
  
  

  /**
   * Builds the exception message from the TypeCode's name where one exists. Kinds that have no
   * name make name() throw BadKind, and the message then shows the integer kind instead, as in
   * "<_tk_kind=N>". Both calls in this class pass a null cause.
   */
  private UnhandledTypeException createUnhandleTypeException(final TypeCode type, final Throwable cause) {
    String typename = null;
    if (type != null) 
    {
      try {
          // For a named type such as a struct or an alias, name() gives the IDL simple name, not
          // the full repository id.
          typename = type.name();
      } catch (BadKind b) {
          // The numeric kind value is used because it is always available even when name() is not.
          typename = "<_tk_kind=" + type.kind().value() + ">";
      }
    }
    else 
    {
        // Spelling out "null" keeps the message readable when the Any had no TypeCode at all.
        typename = "null";
    }
    
    // The TypeCode is stored in the exception, so callers can read it back through getTypeCode.
    return new UnhandledTypeException("Don't know how to handle type " + typename, type, cause);
  }
  
  
  /**
   * Registers one extract method per standard helper, keyed by the repository id each helper
   * reports through its static id() method. Every findHelperMethod call runs during construction,
   * so a renamed class or one missing extract(Any) stops the factory from being built. If two
   * helpers report the same id, the later put wins.
   */
  private void registerAllCorbaHelpers() 
  {
    // Each line follows the same pattern: the key comes from the helper's own id() and the value
    // from reflection on the same class, so key and method always belong to one helper.
    helperMap.put(org.omg.CORBA.AbstractInterfaceDefHelper.id(), findHelperMethod(org.omg.CORBA.AbstractInterfaceDefHelper.class));
    helperMap.put(org.omg.CORBA.AbstractInterfaceDefSeqHelper.id(), findHelperMethod(org.omg.CORBA.AbstractInterfaceDefSeqHelper.class));
    helperMap.put(org.omg.CORBA.AliasDefHelper.id(), findHelperMethod(org.omg.CORBA.AliasDefHelper.class));
    helperMap.put(org.omg.CORBA.AnySeqHelper.id(), findHelperMethod(org.omg.CORBA.AnySeqHelper.class));
    helperMap.put(org.omg.CORBA.ArrayDefHelper.id(), findHelperMethod(org.omg.CORBA.ArrayDefHelper.class));
    helperMap.put(org.omg.CORBA.AttrDescriptionSeqHelper.id(), findHelperMethod(org.omg.CORBA.AttrDescriptionSeqHelper.class));
    helperMap.put(org.omg.CORBA.AttributeDefHelper.id(), findHelperMethod(org.omg.CORBA.AttributeDefHelper.class));
    helperMap.put(org.omg.CORBA.AttributeDescriptionHelper.id(), findHelperMethod(org.omg.CORBA.AttributeDescriptionHelper.class));
    helperMap.put(org.omg.CORBA.AttributeModeHelper.id(), findHelperMethod(org.omg.CORBA.AttributeModeHelper.class));
    helperMap.put(org.omg.CORBA.BadFixedValueHelper.id(), findHelperMethod(org.omg.CORBA.BadFixedValueHelper.class));
    helperMap.put(org.omg.CORBA.BAD_CONTEXTHelper.id(), findHelperMethod(org.omg.CORBA.BAD_CONTEXTHelper.class));
    helperMap.put(org.omg.CORBA.BAD_INV_ORDERHelper.id(), findHelperMethod(org.omg.CORBA.BAD_INV_ORDERHelper.class));
    helperMap.put(org.omg.CORBA.BAD_OPERATIONHelper.id(), findHelperMethod(org.omg.CORBA.BAD_OPERATIONHelper.class));
    helperMap.put(org.omg.CORBA.BAD_PARAMHelper.id(), findHelperMethod(org.omg.CORBA.BAD_PARAMHelper.class));
    helperMap.put(org.omg.CORBA.BAD_QOSHelper.id(), findHelperMethod(org.omg.CORBA.BAD_QOSHelper.class));
    helperMap.put(org.omg.CORBA.BAD_TYPECODEHelper.id(), findHelperMethod(org.omg.CORBA.BAD_TYPECODEHelper.class));
    helperMap.put(org.omg.CORBA.BooleanSeqHelper.id(), findHelperMethod(org.omg.CORBA.BooleanSeqHelper.class));
    helperMap.put(org.omg.CORBA.CharSeqHelper.id(), findHelperMethod(org.omg.CORBA.CharSeqHelper.class));
    helperMap.put(org.omg.CORBA.CODESET_INCOMPATIBLEHelper.id(), findHelperMethod(org.omg.CORBA.CODESET_INCOMPATIBLEHelper.class));
    helperMap.put(org.omg.CORBA.COMM_FAILUREHelper.id(), findHelperMethod(org.omg.CORBA.COMM_FAILUREHelper.class));
    helperMap.put(org.omg.CORBA.CompletionStatusHelper.id(), findHelperMethod(org.omg.CORBA.CompletionStatusHelper.class));
    helperMap.put(org.omg.CORBA.ConstantDefHelper.id(), findHelperMethod(org.omg.CORBA.ConstantDefHelper.class));
    helperMap.put(org.omg.CORBA.ConstantDescriptionHelper.id(), findHelperMethod(org.omg.CORBA.ConstantDescriptionHelper.class));
    helperMap.put(org.omg.CORBA.ConstructionPolicyHelper.id(), findHelperMethod(org.omg.CORBA.ConstructionPolicyHelper.class));
    helperMap.put(org.omg.CORBA.ContainedHelper.id(), findHelperMethod(org.omg.CORBA.ContainedHelper.class));
    helperMap.put(org.omg.CORBA.ContainedPackage.DescriptionHelper.id(), findHelperMethod(org.omg.CORBA.ContainedPackage.DescriptionHelper.class));
    helperMap.put(org.omg.CORBA.ContainedSeqHelper.id(), findHelperMethod(org.omg.CORBA.ContainedSeqHelper.class));
    helperMap.put(org.omg.CORBA.ContainerHelper.id(), findHelperMethod(org.omg.CORBA.ContainerHelper.class));
    helperMap.put(org.omg.CORBA.ContainerPackage.DescriptionHelper.id(), findHelperMethod(org.omg.CORBA.ContainerPackage.DescriptionHelper.class));
    helperMap.put(org.omg.CORBA.ContainerPackage.DescriptionSeqHelper.id(), findHelperMethod(org.omg.CORBA.ContainerPackage.DescriptionSeqHelper.class));
    helperMap.put(org.omg.CORBA.ContextIdentifierHelper.id(), findHelperMethod(org.omg.CORBA.ContextIdentifierHelper.class));
    helperMap.put(org.omg.CORBA.ContextIdSeqHelper.id(), findHelperMethod(org.omg.CORBA.ContextIdSeqHelper.class));
    helperMap.put(org.omg.CORBA.CurrentHelper.id(), findHelperMethod(org.omg.CORBA.CurrentHelper.class));
    helperMap.put(org.omg.CORBA.DATA_CONVERSIONHelper.id(), findHelperMethod(org.omg.CORBA.DATA_CONVERSIONHelper.class));
    helperMap.put(org.omg.CORBA.DefinitionKindHelper.id(), findHelperMethod(org.omg.CORBA.DefinitionKindHelper.class));
    helperMap.put(org.omg.CORBA.DomainManagerHelper.id(), findHelperMethod(org.omg.CORBA.DomainManagerHelper.class));
    helperMap.put(org.omg.CORBA.DomainManagersListHelper.id(), findHelperMethod(org.omg.CORBA.DomainManagersListHelper.class));
    helperMap.put(org.omg.CORBA.DoubleSeqHelper.id(), findHelperMethod(org.omg.CORBA.DoubleSeqHelper.class));
    helperMap.put(org.omg.CORBA.EnumDefHelper.id(), findHelperMethod(org.omg.CORBA.EnumDefHelper.class));
    helperMap.put(org.omg.CORBA.EnumMemberSeqHelper.id(), findHelperMethod(org.omg.CORBA.EnumMemberSeqHelper.class));
    helperMap.put(org.omg.CORBA.ExcDescriptionSeqHelper.id(), findHelperMethod(org.omg.CORBA.ExcDescriptionSeqHelper.class));
    helperMap.put(org.omg.CORBA.ExceptionDefHelper.id(), findHelperMethod(org.omg.CORBA.ExceptionDefHelper.class));
    helperMap.put(org.omg.CORBA.ExceptionDefSeqHelper.id(), findHelperMethod(org.omg.CORBA.ExceptionDefSeqHelper.class));
    helperMap.put(org.omg.CORBA.ExceptionDescriptionHelper.id(), findHelperMethod(org.omg.CORBA.ExceptionDescriptionHelper.class));
    helperMap.put(org.omg.CORBA.exception_typeHelper.id(), findHelperMethod(org.omg.CORBA.exception_typeHelper.class));
    helperMap.put(org.omg.CORBA.ExtAbstractInterfaceDefHelper.id(), findHelperMethod(org.omg.CORBA.ExtAbstractInterfaceDefHelper.class));
    helperMap.put(org.omg.CORBA.ExtAbstractInterfaceDefSeqHelper.id(), findHelperMethod(org.omg.CORBA.ExtAbstractInterfaceDefSeqHelper.class));
    helperMap.put(org.omg.CORBA.ExtAttrDescriptionSeqHelper.id(), findHelperMethod(org.omg.CORBA.ExtAttrDescriptionSeqHelper.class));
    helperMap.put(org.omg.CORBA.ExtAttributeDefHelper.id(), findHelperMethod(org.omg.CORBA.ExtAttributeDefHelper.class));
    helperMap.put(org.omg.CORBA.ExtAttributeDescriptionHelper.id(), findHelperMethod(org.omg.CORBA.ExtAttributeDescriptionHelper.class));
    helperMap.put(org.omg.CORBA.ExtInitializerHelper.id(), findHelperMethod(org.omg.CORBA.ExtInitializerHelper.class));
    helperMap.put(org.omg.CORBA.ExtInitializerSeqHelper.id(), findHelperMethod(org.omg.CORBA.ExtInitializerSeqHelper.class));
    helperMap.put(org.omg.CORBA.ExtInterfaceDefHelper.id(), findHelperMethod(org.omg.CORBA.ExtInterfaceDefHelper.class));
    helperMap.put(org.omg.CORBA.ExtInterfaceDefSeqHelper.id(), findHelperMethod(org.omg.CORBA.ExtInterfaceDefSeqHelper.class));
    helperMap.put(org.omg.CORBA.ExtLocalInterfaceDefHelper.id(), findHelperMethod(org.omg.CORBA.ExtLocalInterfaceDefHelper.class));
    helperMap.put(org.omg.CORBA.ExtLocalInterfaceDefSeqHelper.id(), findHelperMethod(org.omg.CORBA.ExtLocalInterfaceDefSeqHelper.class));
    helperMap.put(org.omg.CORBA.ExtValueDefHelper.id(), findHelperMethod(org.omg.CORBA.ExtValueDefHelper.class));
    helperMap.put(org.omg.CORBA.ExtValueDefPackage.ExtFullValueDescriptionHelper.id(), findHelperMethod(org.omg.CORBA.ExtValueDefPackage.ExtFullValueDescriptionHelper.class));
    helperMap.put(org.omg.CORBA.ExtValueDefSeqHelper.id(), findHelperMethod(org.omg.CORBA.ExtValueDefSeqHelper.class));
    helperMap.put(org.omg.CORBA.FixedDefHelper.id(), findHelperMethod(org.omg.CORBA.FixedDefHelper.class));
    helperMap.put(org.omg.CORBA.FloatSeqHelper.id(), findHelperMethod(org.omg.CORBA.FloatSeqHelper.class));
    helperMap.put(org.omg.CORBA.FREE_MEMHelper.id(), findHelperMethod(org.omg.CORBA.FREE_MEMHelper.class));
    helperMap.put(org.omg.CORBA.IdentifierHelper.id(), findHelperMethod(org.omg.CORBA.IdentifierHelper.class));
    helperMap.put(org.omg.CORBA.IDLTypeHelper.id(), findHelperMethod(org.omg.CORBA.IDLTypeHelper.class));
    helperMap.put(org.omg.CORBA.IMP_LIMITHelper.id(), findHelperMethod(org.omg.CORBA.IMP_LIMITHelper.class));
    helperMap.put(org.omg.CORBA.INITIALIZEHelper.id(), findHelperMethod(org.omg.CORBA.INITIALIZEHelper.class));
    helperMap.put(org.omg.CORBA.InitializerHelper.id(), findHelperMethod(org.omg.CORBA.InitializerHelper.class));
    helperMap.put(org.omg.CORBA.InitializerSeqHelper.id(), findHelperMethod(org.omg.CORBA.InitializerSeqHelper.class));
    helperMap.put(org.omg.CORBA.InterfaceAttrExtensionHelper.id(), findHelperMethod(org.omg.CORBA.InterfaceAttrExtensionHelper.class));
    helperMap.put(org.omg.CORBA.InterfaceAttrExtensionPackage.ExtFullInterfaceDescriptionHelper.id(), findHelperMethod(org.omg.CORBA.InterfaceAttrExtensionPackage.ExtFullInterfaceDescriptionHelper.class));
    helperMap.put(org.omg.CORBA.InterfaceDefHelper.id(), findHelperMethod(org.omg.CORBA.InterfaceDefHelper.class));
    helperMap.put(org.omg.CORBA.InterfaceDefPackage.FullInterfaceDescriptionHelper.id(), findHelperMethod(org.omg.CORBA.InterfaceDefPackage.FullInterfaceDescriptionHelper.class));
    helperMap.put(org.omg.CORBA.InterfaceDefSeqHelper.id(), findHelperMethod(org.omg.CORBA.InterfaceDefSeqHelper.class));
    helperMap.put(org.omg.CORBA.InterfaceDescriptionHelper.id(), findHelperMethod(org.omg.CORBA.InterfaceDescriptionHelper.class));
    helperMap.put(org.omg.CORBA.INTERNALHelper.id(), findHelperMethod(org.omg.CORBA.INTERNALHelper.class));
    helperMap.put(org.omg.CORBA.INTF_REPOSHelper.id(), findHelperMethod(org.omg.CORBA.INTF_REPOSHelper.class));
    helperMap.put(org.omg.CORBA.InvalidPoliciesHelper.id(), findHelperMethod(org.omg.CORBA.InvalidPoliciesHelper.class));
    helperMap.put(org.omg.CORBA.INVALID_TRANSACTIONHelper.id(), findHelperMethod(org.omg.CORBA.INVALID_TRANSACTIONHelper.class));
    helperMap.put(org.omg.CORBA.INV_FLAGHelper.id(), findHelperMethod(org.omg.CORBA.INV_FLAGHelper.class));
    helperMap.put(org.omg.CORBA.INV_IDENTHelper.id(), findHelperMethod(org.omg.CORBA.INV_IDENTHelper.class));
    helperMap.put(org.omg.CORBA.INV_OBJREFHelper.id(), findHelperMethod(org.omg.CORBA.INV_OBJREFHelper.class));
    helperMap.put(org.omg.CORBA.INV_POLICYHelper.id(), findHelperMethod(org.omg.CORBA.INV_POLICYHelper.class));
    helperMap.put(org.omg.CORBA.IRObjectHelper.id(), findHelperMethod(org.omg.CORBA.IRObjectHelper.class));
    helperMap.put(org.omg.CORBA.LocalInterfaceDefHelper.id(), findHelperMethod(org.omg.CORBA.LocalInterfaceDefHelper.class));
    helperMap.put(org.omg.CORBA.LocalInterfaceDefSeqHelper.id(), findHelperMethod(org.omg.CORBA.LocalInterfaceDefSeqHelper.class));
    helperMap.put(org.omg.CORBA.LongDoubleSeqHelper.id(), findHelperMethod(org.omg.CORBA.LongDoubleSeqHelper.class));
    helperMap.put(org.omg.CORBA.LongLongSeqHelper.id(), findHelperMethod(org.omg.CORBA.LongLongSeqHelper.class));
    helperMap.put(org.omg.CORBA.LongSeqHelper.id(), findHelperMethod(org.omg.CORBA.LongSeqHelper.class));
    helperMap.put(org.omg.CORBA.MARSHALHelper.id(), findHelperMethod(org.omg.CORBA.MARSHALHelper.class));
    helperMap.put(org.omg.CORBA.ModuleDefHelper.id(), findHelperMethod(org.omg.CORBA.ModuleDefHelper.class));
    helperMap.put(org.omg.CORBA.ModuleDescriptionHelper.id(), findHelperMethod(org.omg.CORBA.ModuleDescriptionHelper.class));
    helperMap.put(org.omg.CORBA.NativeDefHelper.id(), findHelperMethod(org.omg.CORBA.NativeDefHelper.class));
    helperMap.put(org.omg.CORBA.NO_IMPLEMENTHelper.id(), findHelperMethod(org.omg.CORBA.NO_IMPLEMENTHelper.class));
    helperMap.put(org.omg.CORBA.NO_MEMORYHelper.id(), findHelperMethod(org.omg.CORBA.NO_MEMORYHelper.class));
    helperMap.put(org.omg.CORBA.NO_PERMISSIONHelper.id(), findHelperMethod(org.omg.CORBA.NO_PERMISSIONHelper.class));
    helperMap.put(org.omg.CORBA.NO_RESOURCESHelper.id(), findHelperMethod(org.omg.CORBA.NO_RESOURCESHelper.class));
    helperMap.put(org.omg.CORBA.NO_RESPONSEHelper.id(), findHelperMethod(org.omg.CORBA.NO_RESPONSEHelper.class));
    helperMap.put(org.omg.CORBA.OBJECT_NOT_EXISTHelper.id(), findHelperMethod(org.omg.CORBA.OBJECT_NOT_EXISTHelper.class));
    helperMap.put(org.omg.CORBA.OBJ_ADAPTERHelper.id(), findHelperMethod(org.omg.CORBA.OBJ_ADAPTERHelper.class));
    helperMap.put(org.omg.CORBA.OctetSeqHelper.id(), findHelperMethod(org.omg.CORBA.OctetSeqHelper.class));
    helperMap.put(org.omg.CORBA.OpDescriptionSeqHelper.id(), findHelperMethod(org.omg.CORBA.OpDescriptionSeqHelper.class));
    helperMap.put(org.omg.CORBA.OperationDefHelper.id(), findHelperMethod(org.omg.CORBA.OperationDefHelper.class));
    helperMap.put(org.omg.CORBA.OperationDescriptionHelper.id(), findHelperMethod(org.omg.CORBA.OperationDescriptionHelper.class));
    helperMap.put(org.omg.CORBA.OperationModeHelper.id(), findHelperMethod(org.omg.CORBA.OperationModeHelper.class));
    helperMap.put(org.omg.CORBA.ORBidHelper.id(), findHelperMethod(org.omg.CORBA.ORBidHelper.class));
    helperMap.put(org.omg.CORBA.ORBPackage.InvalidNameHelper.id(), findHelperMethod(org.omg.CORBA.ORBPackage.InvalidNameHelper.class));
    helperMap.put(org.omg.CORBA.ORBPackage.ObjectIdHelper.id(), findHelperMethod(org.omg.CORBA.ORBPackage.ObjectIdHelper.class));
    helperMap.put(org.omg.CORBA.ORBPackage.ObjectIdListHelper.id(), findHelperMethod(org.omg.CORBA.ORBPackage.ObjectIdListHelper.class));
    helperMap.put(org.omg.CORBA.ParameterDescriptionHelper.id(), findHelperMethod(org.omg.CORBA.ParameterDescriptionHelper.class));
    helperMap.put(org.omg.CORBA.ParameterModeHelper.id(), findHelperMethod(org.omg.CORBA.ParameterModeHelper.class));
    helperMap.put(org.omg.CORBA.ParDescriptionSeqHelper.id(), findHelperMethod(org.omg.CORBA.ParDescriptionSeqHelper.class));
    helperMap.put(org.omg.CORBA.PERSIST_STOREHelper.id(), findHelperMethod(org.omg.CORBA.PERSIST_STOREHelper.class));
    helperMap.put(org.omg.CORBA.PolicyCurrentHelper.id(), findHelperMethod(org.omg.CORBA.PolicyCurrentHelper.class));
    helperMap.put(org.omg.CORBA.PolicyErrorCodeHelper.id(), findHelperMethod(org.omg.CORBA.PolicyErrorCodeHelper.class));
    helperMap.put(org.omg.CORBA.PolicyErrorHelper.id(), findHelperMethod(org.omg.CORBA.PolicyErrorHelper.class));
    helperMap.put(org.omg.CORBA.PolicyHelper.id(), findHelperMethod(org.omg.CORBA.PolicyHelper.class));
    helperMap.put(org.omg.CORBA.PolicyListHelper.id(), findHelperMethod(org.omg.CORBA.PolicyListHelper.class));
    helperMap.put(org.omg.CORBA.PolicyManagerHelper.id(), findHelperMethod(org.omg.CORBA.PolicyManagerHelper.class));
    helperMap.put(org.omg.CORBA.PolicyTypeHelper.id(), findHelperMethod(org.omg.CORBA.PolicyTypeHelper.class));
    helperMap.put(org.omg.CORBA.PolicyTypeSeqHelper.id(), findHelperMethod(org.omg.CORBA.PolicyTypeSeqHelper.class));
    helperMap.put(org.omg.CORBA.PollableSetHelper.id(), findHelperMethod(org.omg.CORBA.PollableSetHelper.class));
    helperMap.put(org.omg.CORBA.PollableSetPackage.NoPossiblePollableHelper.id(), findHelperMethod(org.omg.CORBA.PollableSetPackage.NoPossiblePollableHelper.class));
    helperMap.put(org.omg.CORBA.PollableSetPackage.UnknownPollableHelper.id(), findHelperMethod(org.omg.CORBA.PollableSetPackage.UnknownPollableHelper.class));
    helperMap.put(org.omg.CORBA.PrimitiveDefHelper.id(), findHelperMethod(org.omg.CORBA.PrimitiveDefHelper.class));
    helperMap.put(org.omg.CORBA.PrimitiveKindHelper.id(), findHelperMethod(org.omg.CORBA.PrimitiveKindHelper.class));
    helperMap.put(org.omg.CORBA.REBINDHelper.id(), findHelperMethod(org.omg.CORBA.REBINDHelper.class));
    helperMap.put(org.omg.CORBA.RepositoryHelper.id(), findHelperMethod(org.omg.CORBA.RepositoryHelper.class));
    helperMap.put(org.omg.CORBA.RepositoryIdHelper.id(), findHelperMethod(org.omg.CORBA.RepositoryIdHelper.class));
    helperMap.put(org.omg.CORBA.RepositoryIdSeqHelper.id(), findHelperMethod(org.omg.CORBA.RepositoryIdSeqHelper.class));
    helperMap.put(org.omg.CORBA.ScopedNameHelper.id(), findHelperMethod(org.omg.CORBA.ScopedNameHelper.class));
    helperMap.put(org.omg.CORBA.SequenceDefHelper.id(), findHelperMethod(org.omg.CORBA.SequenceDefHelper.class));
    helperMap.put(org.omg.CORBA.ServiceDetailDataHelper.id(), findHelperMethod(org.omg.CORBA.ServiceDetailDataHelper.class));
    helperMap.put(org.omg.CORBA.ServiceDetailHelper.id(), findHelperMethod(org.omg.CORBA.ServiceDetailHelper.class));
    helperMap.put(org.omg.CORBA.ServiceDetailSeqHelper.id(), findHelperMethod(org.omg.CORBA.ServiceDetailSeqHelper.class));
    helperMap.put(org.omg.CORBA.ServiceDetailTypeHelper.id(), findHelperMethod(org.omg.CORBA.ServiceDetailTypeHelper.class));
    helperMap.put(org.omg.CORBA.ServiceInformationHelper.id(), findHelperMethod(org.omg.CORBA.ServiceInformationHelper.class));
    helperMap.put(org.omg.CORBA.ServiceOptionHelper.id(), findHelperMethod(org.omg.CORBA.ServiceOptionHelper.class));
    helperMap.put(org.omg.CORBA.ServiceOptionSeqHelper.id(), findHelperMethod(org.omg.CORBA.ServiceOptionSeqHelper.class));
    helperMap.put(org.omg.CORBA.ServiceTypeHelper.id(), findHelperMethod(org.omg.CORBA.ServiceTypeHelper.class));
    helperMap.put(org.omg.CORBA.SetOverrideTypeHelper.id(), findHelperMethod(org.omg.CORBA.SetOverrideTypeHelper.class));
    helperMap.put(org.omg.CORBA.ShortSeqHelper.id(), findHelperMethod(org.omg.CORBA.ShortSeqHelper.class));
    helperMap.put(org.omg.CORBA.StringDefHelper.id(), findHelperMethod(org.omg.CORBA.StringDefHelper.class));
    helperMap.put(org.omg.CORBA.StringSeqHelper.id(), findHelperMethod(org.omg.CORBA.StringSeqHelper.class));
    helperMap.put(org.omg.CORBA.StringValueHelper.id(), findHelperMethod(org.omg.CORBA.StringValueHelper.class));
    helperMap.put(org.omg.CORBA.StructDefHelper.id(), findHelperMethod(org.omg.CORBA.StructDefHelper.class));
    helperMap.put(org.omg.CORBA.StructMemberHelper.id(), findHelperMethod(org.omg.CORBA.StructMemberHelper.class));
    helperMap.put(org.omg.CORBA.StructMemberSeqHelper.id(), findHelperMethod(org.omg.CORBA.StructMemberSeqHelper.class));
    helperMap.put(org.omg.CORBA.SystemExceptionHelper.id(), findHelperMethod(org.omg.CORBA.SystemExceptionHelper.class));
    helperMap.put(org.omg.CORBA.TCKindHelper.id(), findHelperMethod(org.omg.CORBA.TCKindHelper.class));
    helperMap.put(org.omg.CORBA.TIMEOUTHelper.id(), findHelperMethod(org.omg.CORBA.TIMEOUTHelper.class));
    helperMap.put(org.omg.CORBA.TRANSACTION_MODEHelper.id(), findHelperMethod(org.omg.CORBA.TRANSACTION_MODEHelper.class));
    helperMap.put(org.omg.CORBA.TRANSACTION_REQUIREDHelper.id(), findHelperMethod(org.omg.CORBA.TRANSACTION_REQUIREDHelper.class));
    helperMap.put(org.omg.CORBA.TRANSACTION_ROLLEDBACKHelper.id(), findHelperMethod(org.omg.CORBA.TRANSACTION_ROLLEDBACKHelper.class));
    helperMap.put(org.omg.CORBA.TRANSACTION_UNAVAILABLEHelper.id(), findHelperMethod(org.omg.CORBA.TRANSACTION_UNAVAILABLEHelper.class));
    helperMap.put(org.omg.CORBA.TRANSIENTHelper.id(), findHelperMethod(org.omg.CORBA.TRANSIENTHelper.class));
    helperMap.put(org.omg.CORBA.TypeCodePackage.BadKindHelper.id(), findHelperMethod(org.omg.CORBA.TypeCodePackage.BadKindHelper.class));
    helperMap.put(org.omg.CORBA.TypeCodePackage.BoundsHelper.id(), findHelperMethod(org.omg.CORBA.TypeCodePackage.BoundsHelper.class));
    helperMap.put(org.omg.CORBA.TypedefDefHelper.id(), findHelperMethod(org.omg.CORBA.TypedefDefHelper.class));
    helperMap.put(org.omg.CORBA.TypeDescriptionHelper.id(), findHelperMethod(org.omg.CORBA.TypeDescriptionHelper.class));
    helperMap.put(org.omg.CORBA.ULongLongSeqHelper.id(), findHelperMethod(org.omg.CORBA.ULongLongSeqHelper.class));
    helperMap.put(org.omg.CORBA.ULongSeqHelper.id(), findHelperMethod(org.omg.CORBA.ULongSeqHelper.class));
    helperMap.put(org.omg.CORBA.UnionDefHelper.id(), findHelperMethod(org.omg.CORBA.UnionDefHelper.class));
    helperMap.put(org.omg.CORBA.UnionMemberHelper.id(), findHelperMethod(org.omg.CORBA.UnionMemberHelper.class));
    helperMap.put(org.omg.CORBA.UnionMemberSeqHelper.id(), findHelperMethod(org.omg.CORBA.UnionMemberSeqHelper.class));
    helperMap.put(org.omg.CORBA.UNKNOWNHelper.id(), findHelperMethod(org.omg.CORBA.UNKNOWNHelper.class));
    helperMap.put(org.omg.CORBA.UnknownUserExceptionHelper.id(), findHelperMethod(org.omg.CORBA.UnknownUserExceptionHelper.class));
    helperMap.put(org.omg.CORBA.UShortSeqHelper.id(), findHelperMethod(org.omg.CORBA.UShortSeqHelper.class));
    helperMap.put(org.omg.CORBA.ValueBoxDefHelper.id(), findHelperMethod(org.omg.CORBA.ValueBoxDefHelper.class));
    helperMap.put(org.omg.CORBA.ValueDefHelper.id(), findHelperMethod(org.omg.CORBA.ValueDefHelper.class));
    helperMap.put(org.omg.CORBA.ValueDefPackage.FullValueDescriptionHelper.id(), findHelperMethod(org.omg.CORBA.ValueDefPackage.FullValueDescriptionHelper.class));
    helperMap.put(org.omg.CORBA.ValueDefSeqHelper.id(), findHelperMethod(org.omg.CORBA.ValueDefSeqHelper.class));
    helperMap.put(org.omg.CORBA.ValueDescriptionHelper.id(), findHelperMethod(org.omg.CORBA.ValueDescriptionHelper.class));
    helperMap.put(org.omg.CORBA.ValueMemberDefHelper.id(), findHelperMethod(org.omg.CORBA.ValueMemberDefHelper.class));
    helperMap.put(org.omg.CORBA.ValueMemberHelper.id(), findHelperMethod(org.omg.CORBA.ValueMemberHelper.class));
    helperMap.put(org.omg.CORBA.ValueMemberSeqHelper.id(), findHelperMethod(org.omg.CORBA.ValueMemberSeqHelper.class));
    helperMap.put(org.omg.CORBA.ValueModifierHelper.id(), findHelperMethod(org.omg.CORBA.ValueModifierHelper.class));
    helperMap.put(org.omg.CORBA.VersionSpecHelper.id(), findHelperMethod(org.omg.CORBA.VersionSpecHelper.class));
    helperMap.put(org.omg.CORBA.VisibilityHelper.id(), findHelperMethod(org.omg.CORBA.VisibilityHelper.class));
    helperMap.put(org.omg.CORBA.WCharSeqHelper.id(), findHelperMethod(org.omg.CORBA.WCharSeqHelper.class));
    helperMap.put(org.omg.CORBA.WrongTransactionHelper.id(), findHelperMethod(org.omg.CORBA.WrongTransactionHelper.class));
    helperMap.put(org.omg.CORBA.WstringDefHelper.id(), findHelperMethod(org.omg.CORBA.WstringDefHelper.class));
    helperMap.put(org.omg.CORBA.WStringSeqHelper.id(), findHelperMethod(org.omg.CORBA.WStringSeqHelper.class));
    helperMap.put(org.omg.CORBA.WStringValueHelper.id(), findHelperMethod(org.omg.CORBA.WStringValueHelper.class));
    // The DDS, RTCORBA and TimeBase entries use the same pattern as the CORBA ones; classes from
    // these packages must be on the classpath or loading this class fails.
    helperMap.put(org.omg.dds.TimeBasedFilterQosPolicyHelper.id(), findHelperMethod(org.omg.dds.TimeBasedFilterQosPolicyHelper.class));
    helperMap.put(org.omg.RTCORBA.ClientProtocolPolicyHelper.id(), findHelperMethod(org.omg.RTCORBA.ClientProtocolPolicyHelper.class));
    // The RTCORBA CurrentHelper is a different class from the CORBA one registered above; both are
    // keyed by their own id() values.
    helperMap.put(org.omg.RTCORBA.CurrentHelper.id(), findHelperMethod(org.omg.RTCORBA.CurrentHelper.class));
    helperMap.put(org.omg.RTCORBA.MutexHelper.id(), findHelperMethod(org.omg.RTCORBA.MutexHelper.class));
    helperMap.put(org.omg.RTCORBA.NativePriorityHelper.id(), findHelperMethod(org.omg.RTCORBA.NativePriorityHelper.class));
    helperMap.put(org.omg.RTCORBA.PriorityBandedConnectionPolicyHelper.id(), findHelperMethod(org.omg.RTCORBA.PriorityBandedConnectionPolicyHelper.class));
    helperMap.put(org.omg.RTCORBA.PriorityBandHelper.id(), findHelperMethod(org.omg.RTCORBA.PriorityBandHelper.class));
    helperMap.put(org.omg.RTCORBA.PriorityBandsHelper.id(), findHelperMethod(org.omg.RTCORBA.PriorityBandsHelper.class));
    helperMap.put(org.omg.RTCORBA.PriorityHelper.id(), findHelperMethod(org.omg.RTCORBA.PriorityHelper.class));
    helperMap.put(org.omg.RTCORBA.PriorityModelHelper.id(), findHelperMethod(org.omg.RTCORBA.PriorityModelHelper.class));
    helperMap.put(org.omg.RTCORBA.PriorityModelPolicyHelper.id(), findHelperMethod(org.omg.RTCORBA.PriorityModelPolicyHelper.class));
    helperMap.put(org.omg.RTCORBA.PrivateConnectionPolicyHelper.id(), findHelperMethod(org.omg.RTCORBA.PrivateConnectionPolicyHelper.class));
    helperMap.put(org.omg.RTCORBA.ProtocolHelper.id(), findHelperMethod(org.omg.RTCORBA.ProtocolHelper.class));
    helperMap.put(org.omg.RTCORBA.ProtocolListHelper.id(), findHelperMethod(org.omg.RTCORBA.ProtocolListHelper.class));
    helperMap.put(org.omg.RTCORBA.ProtocolPropertiesHelper.id(), findHelperMethod(org.omg.RTCORBA.ProtocolPropertiesHelper.class));
    helperMap.put(org.omg.RTCORBA.RTORBHelper.id(), findHelperMethod(org.omg.RTCORBA.RTORBHelper.class));
    helperMap.put(org.omg.RTCORBA.RTORBPackage.InvalidThreadpoolHelper.id(), findHelperMethod(org.omg.RTCORBA.RTORBPackage.InvalidThreadpoolHelper.class));
    helperMap.put(org.omg.RTCORBA.ServerProtocolPolicyHelper.id(), findHelperMethod(org.omg.RTCORBA.ServerProtocolPolicyHelper.class));
    helperMap.put(org.omg.RTCORBA.TCPProtocolPropertiesHelper.id(), findHelperMethod(org.omg.RTCORBA.TCPProtocolPropertiesHelper.class));
    helperMap.put(org.omg.RTCORBA.ThreadpoolIdHelper.id(), findHelperMethod(org.omg.RTCORBA.ThreadpoolIdHelper.class));
    helperMap.put(org.omg.RTCORBA.ThreadpoolLaneHelper.id(), findHelperMethod(org.omg.RTCORBA.ThreadpoolLaneHelper.class));
    helperMap.put(org.omg.RTCORBA.ThreadpoolLanesHelper.id(), findHelperMethod(org.omg.RTCORBA.ThreadpoolLanesHelper.class));
    helperMap.put(org.omg.RTCORBA.ThreadpoolPolicyHelper.id(), findHelperMethod(org.omg.RTCORBA.ThreadpoolPolicyHelper.class));
    // TimeBase helpers cover typedefs such as TimeT and UtcT, whose values arrive as alias or
    // struct kinds and so reach the helper lookup rather than the base-type switch.
    helperMap.put(org.omg.TimeBase.InaccuracyTHelper.id(), findHelperMethod(org.omg.TimeBase.InaccuracyTHelper.class));
    helperMap.put(org.omg.TimeBase.IntervalTHelper.id(), findHelperMethod(org.omg.TimeBase.IntervalTHelper.class));
    helperMap.put(org.omg.TimeBase.TdfTHelper.id(), findHelperMethod(org.omg.TimeBase.TdfTHelper.class));
    helperMap.put(org.omg.TimeBase.TimeTHelper.id(), findHelperMethod(org.omg.TimeBase.TimeTHelper.class));
    helperMap.put(org.omg.TimeBase.UtcTHelper.id(), findHelperMethod(org.omg.TimeBase.UtcTHelper.class));
  }
  
  
  /**
   * The repository-id-to-extract-method table shared by construction and extraction; it is filled
   * only in the constructor and only read afterwards.
   */
  private final Map<String, Method> helperMap = new HashMap<String, Method>();
  
  /**
   * A private identity marker, never returned to callers, that tryCreateBaseType uses to signal a
   * null or void value, so that a plain null can keep meaning "no built-in mapping".
   */
  private static final Object CORBA_NULL = new Object();
  
  
  /**
   * Exception thrown when the type of the object to extract is not found among
   * the registered helper classes. 
   */
  public static class UnhandledTypeException extends Exception 
  {
    /**
     * @param cause the cause
     */
    public  UnhandledTypeException(final Exception cause) {
        // Used when the id lookup itself fails; the TypeCode field stays null on this path.
        super(cause);
    }

    /**
     * 
     * @param details details message
     * @param type the {@link TypeCode} that can't be handled
     * @param cause the exception that is the cause of the exception if any.
     */
    public UnhandledTypeException(final String details, final TypeCode type, final Throwable cause) {
        // The TypeCode may be null when the Any had none; details becomes the exception message.
        super(details, cause);
        this.type = type;
    }

    /**
     * Returns the type of the object that has been unhandled.
     *
     * @return the unhandled {@link TypeCode}.
     */
    public TypeCode getTypeCode() {
        // Returns null when the exception was built from a cause alone or when the Any had no
        // TypeCode.
        return type;
    }

    /** the  type that has been unhandled */
    private TypeCode type;

    /** The serial version UID*/
    private static final long serialVersionUID = 1L;
  }
}
