/*
 * Stand-in for the JDK's former object-graph size calculator (gone from the JDK since 15): hands the
 * measuring on to org.openjdk.jol (GraphLayout), which walks the same reachable graph.
 */
package jdk.nashorn.internal.ir.debug;

import org.openjdk.jol.info.GraphLayout;

public class ObjectSizeCalculator {

    /** The memory layout of the running VM; jol reads it from the VM itself. */
    public interface MemoryLayoutSpecification {
    }

    /**
     * Layout ignored; the JDK class measured with it.
     */
    public ObjectSizeCalculator(MemoryLayoutSpecification memoryLayoutSpecification) {
    }

    public static MemoryLayoutSpecification getEffectiveMemoryLayoutSpecification() {
        return new MemoryLayoutSpecification() {
        };
    }

    /** Bytes taken by the object and everything reachable from it. */
    public long calculateObjectSize(Object obj) {
        return GraphLayout.parseInstance(obj).totalSize();
    }
}
