/*
 * Renders a small tree through TreeViewTag by calling doStartTag and doEndTag on a mock page
 * context, then reads the response body. The tree, value stack and session are fields that are
 * rebuilt for every test. Each call to render makes a fresh request, so several renders in one
 * test share the same node objects and session. Opened flags set on nodes by one render therefore
 * decide what the next render writes. The last test calls TreeView directly to reach its error
 * path.
 */
package it.csi.custom.component.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.util.ValueStack;
import com.opensymphony.xwork2.util.ValueStackFactory;

import it.csi.custom.component.tree.base.TreeNodeBase;
import it.csi.custom.component.tree.base.TreeStatus;
import it.csi.custom.component.tree.exception.TreeCreationException;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.portlet.PortletMode;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.Dispatcher;
import org.apache.struts2.portlet.PortletActionConstants;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;
import org.springframework.mock.web.portlet.MockRenderRequest;
import org.springframework.mock.web.portlet.MockRenderResponse;

/**
 * Drives TreeViewTag the way the JSP container does, on a Struts dispatcher and value stack.
 */
public class TreeViewTagTest {
    /**
     * Static, so the dispatcher built once for the class and every mock request use one servlet
     * context.
     */
    private static final MockServletContext SERVLET_CONTEXT = new MockServletContext();

    /**
     * JUnit makes a new instance per test, so each test gets its own session, shared by all of its
     * renders.
     */
    private final MockHttpSession session = new MockHttpSession();
    private ValueStack stack;
    /**
     * Kept so tests can open the Docs folder, whose subtree path is 0_0.
     */
    private TreeNodeBase docs;

    @BeforeClass
    public static void initDispatcher() {
        Dispatcher dispatcher = new Dispatcher(SERVLET_CONTEXT, new HashMap<String, String>());
        dispatcher.init();
        Dispatcher.setInstance(dispatcher);
    }

    /** Root > [Docs > [Guide, Sub > [Deep]], "A & B" (style "bold")]. */
    @Before
    public void setUp() {
        TreeNodeBase root = new TreeNodeBase("root", "Root", false);
        docs = new TreeNodeBase("d", "Docs", false);
        TreeNodeBase sub = new TreeNodeBase("s", "Sub", false);
        sub.getChildren().add(new TreeNodeBase("deep", "Deep", true));
        docs.getChildren().add(new TreeNodeBase("g 1", "Guide", true));
        docs.getChildren().add(sub);
        TreeNodeBase ab = new TreeNodeBase("ab", "A & B", true);
        ab.setStyle("bold");
        root.getChildren().add(docs);
        root.getChildren().add(ab);
        // The tree goes under "tree", the expression every tag's name points at.
        stack = ValueStackFactory.getFactory().createValueStack();
        stack.set("tree", root);
    }

    /**
     * Sets what TreeView dereferences on every render: name, requestURI and selectionMultiplicity.
     * The id t1 appears in idTree links and in the hidden field id.
     */
    private TreeViewTag tag(String requestURI, String selectionMultiplicity) {
        TreeViewTag tag = new TreeViewTag();
        tag.setId("t1");
        tag.setName("tree");
        tag.setRequestURI(requestURI);
        tag.setSelectionMultiplicity(selectionMultiplicity);
        return tag;
    }

    /** One request: parameters given as name, value pairs. */
    private String render(TreeViewTag tag, String... params) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest(SERVLET_CONTEXT);
        request.setSession(session);
        // Steps over name, value pairs; an odd count makes params[i + 1] throw.
        for (int i = 0; i < params.length; i += 2) {
            request.addParameter(params[i], params[i + 1]);
        }
        // The request attribute and the current ActionContext come from one stack, so entries a
        // test puts in stack.getContext() are seen while rendering.
        request.setAttribute(ServletActionContext.STRUTS_VALUESTACK_KEY, stack);
        ActionContext.setContext(new ActionContext(stack.getContext()));
        MockHttpServletResponse response = new MockHttpServletResponse();
        MockPageContext page = new MockPageContext(SERVLET_CONTEXT, request, response);
        tag.setPageContext(page);
        tag.doStartTag();
        tag.doEndTag();
        // Flushed so everything written through the page writer reaches the response before it is
        // read.
        page.getOut().flush();
        return response.getContentAsString();
    }

    @Test
    public void rendersNestedListsWithClassesAndStyles() throws Exception {
        // With no link mode, children are always written; opening Docs drops display:none from
        // list N0_0, while Sub's list N0_0_1 stays hidden.
        docs.setOpened(true);
        TreeViewTag tag = tag("tree.do", "none");
        tag.setCssUlClass("ul");
        tag.setCssRootClass("root");
        tag.setCssFolderClosedClass("closed");
        tag.setCssDotClass("dot");
        tag.setCssLiStyle("style=\"margin:0\"");
        tag.setHrefClass("lnk");
        tag.setShowChildNumber("true");
        tag.setTarget("_blank");
        String html = render(tag);
        // The toggle script comes first because linkOnTree is unset, and no style block is written
        // without images; cssRootClass replaces the root-level folder's class.
        assertTrue(html, html.contains("</script>\n<ul id=\"N0\" class=\"ul\">\n<li style=\"margin:0\" class='root' id='P0_0'>\n<a class=\"lnk\""));
        assertTrue(html, html.contains("<span>Docs</span></a>\n- (2)<ul id=\"N0_0\">"));
        assertTrue(html, html.contains("class=\"dot\">\n<a class=\"lnk\" href=\"\" target=\"_blank\"  title=\"Vai al dettaglio\">\nGuide</a>"));
        // Sub is the last child of Docs, so its closed class gets " last".
        assertTrue(html, html.contains("class='closed last' id='P0_0_1'"));
        assertTrue(html, html.contains("class=\"dot last bold\">"));
        assertTrue(html, html.contains("A &amp; B</a>"));
        assertTrue(html, html.contains("<ul id=\"N0_0_1\" style=\"display:none\">\n<li style=\"margin:0\" class=\"dot last\">"));
    }

    @Test
    public void serverLinksOpenAndCloseFoldersAcrossRequests() throws Exception {
        TreeViewTag tag = tag("tree.do", "none");
        tag.setLinkOnTree("true");
        // With no N_n only the root list opens; Docs, never opened, gets a link carrying path 0_0
        // but no children.
        String html = render(tag);
        assertTrue(html, html.contains("<a href=\"tree.do?idTree=t1&idNodo=d&N_n=N0_0&P_p=P0_0\">"));
        assertFalse(html, html.contains("Guide"));

        html = render(tag, "N_n", "N0_0", "P_p", "P0_0");
        assertTrue(html, html.contains("class='folderOpen' id='P0_0'"));
        // Docs toggles open on the exact N_n match, and P_p gives it class folderOpen; identifier
        // "g 1" is URL encoded as g+1.
        assertTrue(html, html.contains("href=\"tree.do?idTree=t1&idNodo=g+1&N_n=N0_0_0&P_p=P0_0_0\""));
        assertFalse(html, html.contains("Deep"));

        // A deeper N_n keeps the folders on its path open and opens the last one.
        html = render(tag, "N_n", "N0_0_1");
        assertTrue(html, html.contains("Deep"));
        // No P_p is sent, so Docs keeps class folder even though N0_0_1 contains its path and
        // keeps it open.
        assertTrue(html, html.contains("class='folder' id='P0_0'"));

        // The same N_n again closes that folder only.
        html = render(tag, "N_n", "N0_0_1");
        assertTrue(html, html.contains("Guide"));
        assertFalse(html, html.contains("Deep"));

        // Docs is still flagged open from the earlier renders; the override replaces the URL
        // derived from requestURI in every link.
        tag.setNodeExpandedRequestURI("/app/open.do");
        assertTrue(render(tag).contains("href=\"/app/open.do?idTree=t1&idNodo=d&N_n=N0_0&P_p=P0_0\""));
    }

    @Test
    public void selectedLeafIsPlainTextAndKeptInSession() throws Exception {
        docs.setOpened(true);
        TreeViewTag tag = tag("tree.do", "none");
        tag.setLinkOnTree("true");
        // idNodo matches Guide's identifier "g 1" ignoring case, so Guide is written as a span
        // without a link, and the raw value is stored in the session status.
        String html = render(tag, "idNodo", "G 1");
        assertTrue(html, html.contains("id='P0_0_0'>\n<span>Guide</span>"));
        assertTrue(html, html.contains("href=\"tree.do?idTree=t1&idNodo=ab&N_n=N0_1&P_p=P0_1\""));
        assertEquals("G 1", ((TreeStatus) session.getAttribute("appDataTreeStatus")).getSelectednode());
    }

    @Test
    public void clientSideToggleWritesScriptAndLinks() throws Exception {
        TreeViewTag tag = tag("tree.do", "none");
        tag.setLinkOnTree("false");
        String html = render(tag);
        // The script is written before anything else because linkOnTree is not "true" and no image
        // attributes are set.
        assertTrue(html, html.startsWith("<script>\nfunction toggle(id,p){\n"));
        assertTrue(html, html.contains("<a href=\"javascript:toggle('N0_0','P0_0')\">"));
        assertTrue(html, html.contains("<ul id=\"N0_0\" style=\"display:none\">"));
    }

    @Test
    public void imagesAndColourWriteTheStyleBlock() throws Exception {
        TreeViewTag tag = tag("tree.do", "none");
        tag.setFolder("img");
        tag.setImgOpen("open.gif");
        tag.setImgClosed("closed.gif");
        tag.setImgDot("dot.gif");
        tag.setColor("red");
        String html = render(tag);
        // imgDot is not required for the block but, when set, fills the li.file rule; color is
        // inserted as given.
        assertTrue(html, html.contains("li.folder{list-style-image: url(img/closed.gif);}\n"
                + "li.folderOpen{list-style-image: url(img/open.gif);}\n"
                + "li.file{list-style-image: url(img/dot.gif);}\n"
                + "a.treeview{color:red;"));
        assertTrue(html, html.contains("<noscript>\n<style>\nul.tree{display:block;}\n</style>\n</noscript>\n"));

        // Rendering the same tag with one image missing drops the whole style block, noscript part
        // included.
        tag.setImgClosed(null);
        assertFalse(render(tag).contains("<style>"));
    }

    @Test
    public void methodInRequestUriTurnsNodesIntoSubmitButtons() throws Exception {
        // The text after "!" up to the first "." gives method pick, and the link URL becomes
        // tree.do. Each node's description becomes a submit button after an empty anchor.
        TreeViewTag tag = tag("tree!pick.do", "none");
        tag.setLinkOnTree("true");
        String html = render(tag);
        assertTrue(html, html.contains("<a href=\"tree.do?idTree=t1&idNodo=d&N_n=N0_0&P_p=P0_0\">\n&nbsp;</a>"
                + "<input type=\"submit\" class=\"treeNode\" value=\"Docs\" name=\"method:pick?idNodo=d\">"));
        assertTrue(html, html.contains("value=\"A &amp; B\" name=\"method:pick?idNodo=ab\">"));
    }

    @Test
    public void multipleSelectionChecksValuesFromTheStack() throws Exception {
        docs.setOpened(true);
        stack.set("sel", new ArrayList<String>(Arrays.asList("g 1")));
        TreeViewTag tag = tag("tree.do", "multiple");
        tag.setSelectionType("all_nodes");
        tag.setSelectionName("sel");
        String html = render(tag);
        // The hidden field id uses the tag id t1 and its name uses the selection name sel; the two
        // spaces come from two separate print calls.
        assertTrue(html, html.contains("<input id=\"__tableselectionempty_t1\" type=\"hidden\" value=\"\"  name=\"__tableselectionempty_sel\">"));
        // checkedIfSelected adds a padded checked attribute after the name, hence the extra
        // spaces; only "g 1" is in the list.
        assertTrue(html, html.contains("value=\"g 1\" name=\"appDatatreeMultipleSelection\"  checked=\"checked\" >"));
        assertTrue(html, html.contains("value=\"d\" name=\"appDatatreeMultipleSelection\" >"));
        assertTrue(html, html.contains("<div class=\"multiSelNode\"><input type=\"checkbox\" title=\"Clicca per selezionare: Sub\""));
    }

    @Test
    public void selectionTypeChoosesTheNodesThatGetInputs() throws Exception {
        docs.setOpened(true);
        // A single selection is a string on the stack that becomes a one-element list, so only
        // identifier s can be checked.
        stack.set("one", "s");
        TreeViewTag tag = tag("tree.do", "single");
        tag.setSelectionName("one");
        tag.setSelectionType("leaf_nodes_only");
        String html = render(tag);
        // leaf_nodes_only gives folders no input, and single mode writes no hidden empty-selection
        // field.
        assertTrue(html, html.contains("value=\"g 1\" name=\"appDatatreeSingleSelection\" >"));
        assertFalse(html, html.contains("multiSelNode"));
        assertFalse(html, html.contains("__tableselectionempty_"));

        tag.setSelectionType("non_leaf_nodes_only");
        html = render(tag);
        // non_leaf_nodes_only moves the radios to folders, where Sub's identifier matches the
        // stacked value.
        assertTrue(html, html.contains("value=\"s\" name=\"appDatatreeSingleSelection\"  checked=\"checked\" >"));
        assertFalse(html, html.contains("multiSelLeaf"));

        html = render(tag("tree.do", "none"));
        assertFalse(html, html.contains("<input") || html.contains("boxSelectionType"));
    }

    @Test
    public void portletRequestBuildsPortletUrls() throws Exception {
        MockRenderRequest portletRequest = new MockRenderRequest(PortletMode.VIEW);
        // These entries go into the stack context, which render makes the current ActionContext,
        // so the render is treated as a portlet request.
        stack.getContext().put(PortletActionConstants.REQUEST, portletRequest);
        stack.getContext().put(PortletActionConstants.RESPONSE, new MockRenderResponse());
        stack.getContext().put(PortletActionConstants.PHASE, PortletActionConstants.RENDER_PHASE);
        stack.getContext().put(PortletActionConstants.MODE_NAMESPACE_MAP, new HashMap<PortletMode, String>());
        TreeViewTag tag = tag("tree.do", "none");
        tag.setLinkOnTree("true");
        tag.setNameSpace("/ns");
        String html = render(tag);
        assertTrue(html, html.contains("<a href=\"http://localhost/mockportlet?urlType=render;"));
        // In a portlet request normalizzaUrl strips .do, so the action is /ns/tree built with
        // nameSpace, and the query parameters become param_ entries.
        assertTrue(html, html.contains("param_idNodo=d;param_N_n=N0_0;param_P_p=P0_0;param_struts.portlet.action=%2Fns%2Ftree;"));
    }

    @Test(expected = TreeCreationException.class)
    public void failingWriterThrowsTreeCreationException() {
        // TreeView is built directly with a bare request; linkOnTree is unset, so the first print
        // is the toggle script.
        TreeView tree = new TreeView(stack, new MockHttpServletRequest(), new MockHttpServletResponse());
        tree.setName("tree");
        tree.setRequestURI("tree.do");
        tree.setSelectionMultiplicity("none");
        // Writer.append ends in write(char[], int, int), so the first print throws and start wraps
        // the IOException in TreeCreationException.
        tree.start(new Writer() {
            @Override
            public void write(char[] cbuf, int off, int len) throws IOException {
                throw new IOException("disk full");
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }
}
