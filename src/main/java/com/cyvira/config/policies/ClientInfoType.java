package com.cyvira.config.policies;

/**************************************************************************
 * @Description: ClientInfoType: the kind of client entry, e.g. a standalone host,
 *               SQL Server instances, instance groups or availability groups,
 *               or an Oracle RAC database.
 **************************************************************************/
public enum ClientInfoType {
  HOST(0), //Standalone client hostname  
  //Microsoft SQLServer
  INSTANCE(1), //Microsoft SQLServer instance
  INSTANCE_GROUP(2), //Microsoft SQLServer instance group
  INSTANCE_AAG(3), //Microsoft SQLServer availability group
  //Oracle
  RAC_DATABASE(4); //Oracle RAC
  
  /**
   * The numeric value is the external code for each kind; getForValue maps it back, so values must
   * stay unique.
   */
  private int value;
  
  ClientInfoType( int inputValue ) {
    this.value = inputValue;
  }
  
  public int getValue() {
    return this.value;
  }
  
  /**
   * Linear search over the constants; returns null when no constant carries the requested value,
   * e.g. 7.
   */
  public static ClientInfoType getForValue( int requestedValue) {
    ClientInfoType entry = null;
    
    for (ClientInfoType aType : ClientInfoType.values()) {
      
      if (  aType.value == requestedValue ) {
        entry = aType; 
        break;
      }
    }
    
    return entry;
  }
  /**
   * A null Integer yields null instead of failing on unboxing.
   */
  static public ClientInfoType getForValue( Integer requestedValue) {
    ClientInfoType entry = null;
    if (requestedValue != null) {
      entry = getForValue( requestedValue.intValue());
    }
    return entry;
  }
}
