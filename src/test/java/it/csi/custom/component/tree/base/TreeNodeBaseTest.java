/*
 * Tests that TreeNodeBase finds descendants by their first constructor argument regardless of
 * case, and that it sorts nodes built with false before those built with true, then by
 * description.
 */
package it.csi.custom.component.tree.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class TreeNodeBaseTest {

	@Test
	public void findsNodesAtAnyDepthIgnoringCase() {
		TreeNodeBase root = new TreeNodeBase("root", "Root", false);
		TreeNodeBase folder = new TreeNodeBase("f", "Folder", false);
		TreeNodeBase deep = new TreeNodeBase("Deep", "Deep", true);
		folder.getChildren().add(new TreeNodeBase("x", "X", true));
		folder.getChildren().add(deep);
		root.getChildren().add(new TreeNodeBase("a", "A", true));
		root.getChildren().add(folder);
		// deep lies two levels down under folder, so the lookup must search past direct children.
		assertSame(deep, root.getChildren("DEEP"));
		// "F" matches the id "f", not the description "Folder".
		assertSame(folder, root.getChildren("F"));
		assertNull(root.getChildren("missing"));
	}

	@Test
	public void sortsFoldersBeforeLeavesThenByDescription() {
		TreeNodeBase leafA = new TreeNodeBase("1", "a", true);
		TreeNodeBase folderB = new TreeNodeBase("2", "b", false);
		TreeNodeBase folderA = new TreeNodeBase("3", "a", false);
		List<TreeNodeBase> nodes = new ArrayList<TreeNodeBase>(Arrays.asList(leafA, folderB, folderA));
		Collections.sort(nodes);
		// leafA comes last even though its description "a" ties with folderA's.
		assertEquals(Arrays.asList(folderA, folderB, leafA), nodes);
	}
}
