// Stand-in base for the in-memory server objects (service layer, media database and the others;
// no server is built here): a local CORBA object whose references the callers may release and
// duplicate freely, as they do with the remote references of the real service.
package Symantec.NetBackup.SL;

public abstract class InMemoryObject extends org.omg.CORBA.LocalObject {
    private static final long serialVersionUID = 1L;

    /** The shared in-memory object lives on; releasing a reference to it does nothing. */
    @Override
    public void _release() {
    }

    /**
     * org.omg.CORBA.LocalObject throws NO_IMPLEMENT here; this returns the same object.
     */
    @Override
    public org.omg.CORBA.Object _duplicate() {
        return this;
    }
}
