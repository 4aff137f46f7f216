import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A minimal stand-in for Gradle's manifest merger, enough for Robolectric: run as a single-file program
 * (java ManifestMerge.java OUT APP_MANIFEST LIB_MANIFEST...).
 * The app's manifest wins. From each library it adds the uses-permission elements and the application's
 * children (activity, service, receiver, provider, meta-data, ...) that the app lacks, keyed by tag + android:name.
 * An element both declare (e.g. firebase's ComponentDiscoveryService, declared by several AARs) gets the
 * library's extra child elements (meta-data, intent-filter) appended. ${applicationId} becomes the app package,
 * relative class names are resolved against the library package, and tools:* attributes are dropped (aapt 1).
 */
public class ManifestMerge {
  static final String A = "http://schemas.android.com/apk/res/android";
  static final String TOOLS = "http://schemas.android.com/tools";

  public static void main(String[] args) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    Document app = f.newDocumentBuilder().parse(new File(args[1]));
    Element root = app.getDocumentElement();
    String appPkg = root.getAttribute("package");
    fix(root, appPkg, appPkg);
    Element appApp = child(root, "application", null);
    int added = 0;
    for (int i = 2; i < args.length; i++) {
      Document lib = f.newDocumentBuilder().parse(new File(args[i]));
      Element libRoot = lib.getDocumentElement();
      String libPkg = libRoot.getAttribute("package");
      for (Element e : children(libRoot)) {
        if (e.getTagName().equals("uses-permission")
            && child(root, "uses-permission", e.getAttributeNS(A, "name").replace("${applicationId}", appPkg)) == null) {
          root.insertBefore(fix(app.importNode(e, true), appPkg, libPkg), appApp);
          added++;
        }
      }
      Element libApp = child(libRoot, "application", null);
      if (libApp == null) continue;
      for (Element e : children(libApp)) {
        Element imported = (Element) fix(app.importNode(e, true), appPkg, libPkg);
        Element existing = child(appApp, e.getTagName(), imported.getAttributeNS(A, "name"));
        if (existing == null) {
          appApp.appendChild(imported);
          added++;
          continue;
        }
        for (Element c : children(imported)) {
          boolean named = c.hasAttributeNS(A, "name");
          boolean present = named ? child(existing, c.getTagName(), c.getAttributeNS(A, "name")) != null
              : child(existing, c.getTagName(), null) != null;
          if (!present) { existing.appendChild(c); added++; }
        }
      }
    }
    strip(root);
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.INDENT, "yes");
    t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
    t.transform(new DOMSource(app), new StreamResult(new File(args[0])));
    System.out.println("ManifestMerge: " + (args.length - 2) + " library manifests, " + added + " elements added");
  }

  static Node fix(Node n, String appPkg, String libPkg) {
    if (n instanceof Element) {
      Element e = (Element) n;
      NamedNodeMap as = e.getAttributes();
      List<Attr> drop = new ArrayList<>();
      for (int i = 0; i < as.getLength(); i++) {
        Attr a = (Attr) as.item(i);
        if (TOOLS.equals(a.getNamespaceURI()) || "xmlns:tools".equals(a.getName())) { drop.add(a); continue; }
        String v = a.getValue().replace("${applicationId}", appPkg);
        if (A.equals(a.getNamespaceURI()) && "name".equals(a.getLocalName()) && v.startsWith(".")
            && !e.getTagName().equals("meta-data")) {
          v = libPkg + v;
        }
        a.setValue(v);
      }
      for (Attr a : drop) e.removeAttributeNode(a);
      for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) fix(c, appPkg, libPkg);
    }
    return n;
  }

  /** Drops whitespace-only text nodes so the indenting transformer writes one element a line. */
  static void strip(Node n) {
    for (Node c = n.getFirstChild(); c != null; ) {
      Node next = c.getNextSibling();
      if (c.getNodeType() == Node.TEXT_NODE && c.getNodeValue().trim().isEmpty()) n.removeChild(c);
      else strip(c);
      c = next;
    }
  }

  static List<Element> children(Element p) {
    List<Element> r = new ArrayList<>();
    for (Node c = p.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) r.add((Element) c);
    return r;
  }

  static Element child(Element p, String tag, String name) {
    for (Element c : children(p)) {
      if (c.getTagName().equals(tag) && (name == null || name.equals(c.getAttributeNS(A, "name")))) return c;
    }
    return null;
  }
}
