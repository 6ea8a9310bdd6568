/*
 * Builds real access caches in temporary folders and checks DiskAccessChecker against them. put
 * writes one managed object per call: it locks the cache for writing, sets the inherit flag,
 * optionally grants VIEW to one role, and commits. checker wraps a cache with fixed roles and an
 * operation, using a supplier that always returns that cache. The discard test instead feeds
 * caches from an iterator to watch discard and retry.
 */
package com.cyvira.accesscontrol.checkaccess.cache.disk;

import com.cyvira.accesscontrol.checkaccess.cache.CachedOperation;
import com.cyvira.accesscontrol.domain.CacheMetadata;
import com.cyvira.accesscontrol.kernel.dao.CacheMetadataDao;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The access check answered from the on-disk access cache: a grant applies to the object and/or
 * its descendants as its propagation says, an object that does not inherit stops ancestor grants,
 * only the checker's roles and operation count, and a cache found broken is discarded and the
 * check retried on a fresh one.
 */
public class DiskAccessCheckerTest {

    /**
     * Two distinct operations; every grant here is written for VIEW only, so a DELETE check finds
     * no match.
     */
    private static final CachedOperation VIEW = new CachedOperation(0);
    private static final CachedOperation DELETE = new CachedOperation(33);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A metadata store that keeps nothing: lookups are empty, listing is empty and save hands back
     * its argument, so the caches run without stored metadata.
     */
    private final CacheMetadataDao noMetadata = new CacheMetadataDao() {
        public Optional<CacheMetadata> getById(String cacheId) {
            return Optional.empty();
        }
        public CacheMetadata save(CacheMetadata cm) {
            return cm;
        }
        public List<CacheMetadata> getAll() {
            return Collections.emptyList();
        }
        public void delete(CacheMetadata cm) {
        }
        public void update(CacheMetadata cm) {
        }
    };

    @Test
    public void grantsFollowPropagationRoleAndOperation() throws IOException {
        AccessCache cache = newCache();
        put(cache, new Namespace("HOSTS", "h1"), true, Propagation.OBJECT, 1);
        // h1 gets an OBJECT grant and h2 a CHILDREN grant, both for role 1, to contrast a grant on
        // the node itself with a grant on its descendants.
        put(cache, new Namespace("HOSTS", "h2"), true, Propagation.CHILDREN, 1);

        DiskAccessChecker role1 = checker(cache, Arrays.asList(1), VIEW);
        Assert.assertTrue(role1.checkAccess(new Namespace("HOSTS", "h1")));
        // OBJECT covers only h1 itself, so its child vm1 is denied.
        Assert.assertFalse(role1.checkAccess(new Namespace("HOSTS", "h1", "vm1")));
        // CHILDREN excludes the node that carries it: h2 is denied, while h2/vm1/disk0, two levels
        // down, is allowed.
        Assert.assertFalse(role1.checkAccess(new Namespace("HOSTS", "h2")));
        Assert.assertTrue(role1.checkAccess(new Namespace("HOSTS", "h2", "vm1", "disk0")));
        // The parent HOSTS is denied, since a grant on a child does not reach its parent.
        Assert.assertFalse(role1.checkAccess(new Namespace("HOSTS")));

        // Role 2 holds nothing, but the list [2, 1] is allowed, so one matching role is enough; a
        // VIEW grant does not answer a DELETE check.
        Assert.assertFalse(checker(cache, Arrays.asList(2), VIEW).checkAccess(new Namespace("HOSTS", "h1")));
        Assert.assertTrue(checker(cache, Arrays.asList(2, 1), VIEW).checkAccess(new Namespace("HOSTS", "h1")));
        Assert.assertFalse(checker(cache, Arrays.asList(1), DELETE).checkAccess(new Namespace("HOSTS", "h1")));
    }

    @Test
    public void objectThatDoesNotInheritStopsAncestorGrants() throws IOException {
        AccessCache cache = newCache();
        put(cache, new Namespace("A"), true, Propagation.CHILDREN, 1);
        put(cache, new Namespace("A", "closed"), false, null, 1);
        put(cache, new Namespace("A", "open"), true, null, 1);
        // A grants its children; closed neither inherits nor has its own grant, open inherits, and
        // own does not inherit but has an OBJECT grant.
        put(cache, new Namespace("A", "own"), false, Propagation.OBJECT, 1);

        DiskAccessChecker checker = checker(cache, Arrays.asList(1), VIEW);
        Assert.assertFalse(checker.checkAccess(new Namespace("A", "closed")));
        // closed ignores A's children grant, and its child x is denied as well.
        Assert.assertFalse(checker.checkAccess(new Namespace("A", "closed", "x")));
        Assert.assertTrue(checker.checkAccess(new Namespace("A", "open")));
        // A path never written to the cache still receives A's children grant.
        Assert.assertTrue(checker.checkAccess(new Namespace("A", "notCached", "x")));
        // own blocks inheritance, but its own OBJECT grant for role 1 still allows it.
        Assert.assertTrue(checker.checkAccess(new Namespace("A", "own")));
    }

    @Test
    public void brokenCacheIsDiscardedAndTheCheckRetriedOnce() throws IOException {
        AccessCache broken = newCache();
        AccessCache good = newCache();
        put(good, new Namespace("A"), true, Propagation.OBJECT, 1);
        // a write that never committed leaves the cache flagged as invalid
        try (WriteableAccessCache writer = broken.lockForWriting()) {
            writer.markInvalid();
        }

        List<Namespace> discarded = new ArrayList<>();
        Iterator<AccessCache> supplied = Arrays.asList(broken, good).iterator();
        // The supplier returns broken on the first call and good on the second, and each discarded
        // cache's namespace is recorded.
        DiskAccessChecker checker = new DiskAccessChecker(Arrays.asList(1), VIEW, supplied::next, discarded::add);

        Assert.assertTrue(checker.checkAccess(new Namespace("A")));
        // broken is discarded once, under Namespace.ROOT, the namespace newCache gives every
        // manifest, and the check then succeeds on good.
        Assert.assertEquals(Collections.singletonList(Namespace.ROOT), discarded);
        Assert.assertSame(good, checker.getCache());

        // with no good cache left the check is denied after the second try
        AccessCache broken2 = newCache();
        AccessCache broken3 = newCache();
        for (AccessCache cache : Arrays.asList(broken2, broken3)) {
            try (WriteableAccessCache writer = cache.lockForWriting()) {
                writer.markInvalid();
            }
        }
        discarded.clear();
        Iterator<AccessCache> allBroken = Arrays.asList(broken2, broken3).iterator();
        Assert.assertFalse(new DiskAccessChecker(Arrays.asList(1), VIEW, allBroken::next, discarded::add)
                .checkAccess(new Namespace("A")));
        // Both caches are flagged invalid, so each attempt discards one. Two discards and no
        // exception from the two-element iterator show the checker stops after its second attempt
        // and denies.
        Assert.assertEquals(2, discarded.size());
    }

    @Test
    public void deletingARolesGrantsFreesTheirStorage() throws IOException {
        AccessCache cache = newCache();
        put(cache, new Namespace("A"), true, Propagation.OBJECT_AND_CHILDREN, 1);

        try (WriteableAccessCache writer = cache.lockForWriting()) {
            ManagedObject object = writer.lookup(new Namespace("A"));
            // The node count is taken before role 2's grant is added, as the baseline.
            int nodes = cache.getAllocators().getIntIntNodes().count();
            object.setOperationsByPropagation(Propagation.OBJECT_AND_CHILDREN, 2, VIEW);
            object.deleteAclByRole(2);
            // Adding role 2's grant and then deleting it must bring the int-int node count back to
            // the baseline, so deleted grants leave no storage behind.
            Assert.assertEquals(nodes, cache.getAllocators().getIntIntNodes().count());
            writer.commit();
        }
        // After commit, role 1's grant on A still reaches child x, while role 2 has none.
        Assert.assertTrue(checker(cache, Arrays.asList(1), VIEW).checkAccess(new Namespace("A", "x")));
        Assert.assertFalse(checker(cache, Arrays.asList(2), VIEW).checkAccess(new Namespace("A", "x")));
    }

    private DiskAccessChecker checker(AccessCache cache, List<Integer> roles, CachedOperation operation) {
        // The discard callback fails the test, so every test using this helper also shows the
        // cache was never judged broken.
        return new DiskAccessChecker(roles, operation, () -> cache, ns -> Assert.fail("cache discarded"));
    }

    private AccessCache newCache() throws IOException {
        Path dir = folder.newFolder().toPath();
        // The manifest file is saved into the cache's own folder, with the ROOT namespace and the
        // current format version, before the AccessCache is built from it.
        AccessCacheManifest manifest = new AccessCacheManifest(Namespace.ROOT, dir, AccessCache.CURRENT_FORMAT_VERSION);
        try (OutputStream out = new FileOutputStream(dir.resolve(AccessCache.MANIFEST_NAME).toFile())) {
            manifest.save(out);
        }
        return new AccessCache(manifest, noMetadata);
    }

    private static void put(AccessCache cache, Namespace objectId, boolean inherit, Propagation propagation, int roleId)
            throws IOException {
        try (WriteableAccessCache writer = cache.lockForWriting()) {
            ManagedObject object = writer.getManagedObject(writer.newManagedObject(objectId));
            object.setInherit(inherit);
            // A null propagation writes no grant and leaves only the inherit flag, as closed and
            // open rely on.
            if (propagation != null) {
                object.setOperationsByPropagation(propagation, roleId, VIEW);
            }
            writer.commit();
        }
    }
}
