package com.cyvira.accesscontrol.service;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.dto.OperationDto;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Comparator for sorting a list of operations by namespace including "Global" operations without
 * service name first and then others.
 * 
 *
 */
public class OperationNamespaceComparator implements 
    Comparator<OperationDto>, Serializable {

  @Override
  public int compare(OperationDto op1, OperationDto op2) {
    // Namespaces shorter than two segments skip the global ordering and compare only as strings.
    if (op1.getNamespace().size() >= 2 && op2.getNamespace().size() >= 2) {
      // Lower sort order comes first, so VIEW (1) to MANAGE_ACCESS (5) precede every
      // service-specific operation (100).
      int globalCompare = 
          GlobalOperations.fromNamespace(op1.getNamespace()).getSortOrder()
          .compareTo(GlobalOperations.fromNamespace(op2.getNamespace()).getSortOrder());
      // Ties, including two service-specific operations, fall back to the namespace string, giving
      // a stable alphabetical order.
      if (globalCompare == 0) {//Both global Or Not global, compare namespace
        return op1.getNamespace().toString().compareTo(op2.getNamespace().toString());
      } else {
        return globalCompare;
      }
    } else {//Invalid namespaces compare as string.
      return op1.getNamespace().toString().compareTo(op2.getNamespace().toString());
    }
  }

  /**
   * Global operations. with sort order.
   * 
   *
   */
  enum GlobalOperations {

    VIEW(RootNamespaces.VIEW, 1),
    ADD(RootNamespaces.ADD, 2),
    UPDATE(RootNamespaces.UPDATE, 3),
    DELETE(RootNamespaces.DELETE, 4),
    MANAGE_ACCESS(RootNamespaces.MANAGE_ACCESS, 5),
    /**
     * Also the fallback for any namespace that matches none of the listed global operations.
     */
    SERVICE_SPECIFIC(new Namespace(new String[]{"OPERATIONS", "SERVICE-SPECIFIC"}), 100);

    private Namespace namespace;
    private int sortOrder;

    GlobalOperations(Namespace namespace, int sortOrder) {
      this.namespace = namespace;
      this.sortOrder = sortOrder;
    }

    /**
     * @return the namespace.
     */
    public Namespace getNamespace() {
      return namespace;
    }

    /**
     * @return the sortOrder.
     */
    public Integer getSortOrder() {
      return sortOrder;
    }

    /**
     * Find the enum from a namespace.
     * 
     * @param ns namespace to find the global value.
     * 
     * @return the matching value or {@link GlobalOperations#SERVICE_SPECIFIC} if there is no match.
     */
    public static GlobalOperations fromNamespace(Namespace ns) {
      GlobalOperations value = null;
      for (GlobalOperations op : values()) {
        if (ns.equals(op.namespace)) {
          return op;
        }
      }
      return SERVICE_SPECIFIC;
    }
  }

}
