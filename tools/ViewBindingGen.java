/*
 * Makes view-binding classes from res/layout/*.xml, as Android's build does: one class a layout,
 * a public final field for each view with an id (named in camel case from the id), getRoot(),
 * inflate(LayoutInflater), inflate(LayoutInflater, ViewGroup, boolean) and bind(View).
 * The class is databinding.<LayoutName>Binding unless the root names another with
 * tools:bindingClass="package.Name"; tools:viewBindingType on a view sets its field's type.
 * An <include> with an id becomes a field of the included layout's binding.
 * Run with the JDK's source launcher: java ViewBindingGen.java <res dir> <out dir> <R package>
 */
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ViewBindingGen {
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    static final String TOOLS = "http://schemas.android.com/tools";
    /**
     * Maps each layout name (its file name without .xml) to the fully qualified name of its
     * binding class. The first loop of main fills it for every layout before any class is written,
     * because collect looks up an included layout's class here. That lets an include name a layout
     * that is listed after it.
     */
    static final Map<String, String> classes = new LinkedHashMap<>();
    /**
     * Maps each layout name to its parsed root element, kept in the order listFiles returned the
     * files; the second loop of main writes one class for each entry.
     */
    static final Map<String, Element> roots = new LinkedHashMap<>();

    public static void main(String[] args) throws Exception {
        File[] layouts = new File(args[0], "layout").listFiles((d, n) -> n.endsWith(".xml"));
        File out = new File(args[1]);
        String rPackage = args[2];
        // listFiles gives null when the layout folder is missing or is not a directory, so the run
        // then writes no classes and reports 0.
        if (layouts == null) layouts = new File[0];
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        for (File layout : layouts) {
            String name = layout.getName().replace(".xml", "");
            Element root = factory.newDocumentBuilder().parse(layout).getDocumentElement();
            String cls = root.getAttributeNS(TOOLS, "bindingClass");
            // With no tools:bindingClass, getAttributeNS gives an empty string, so
            // activity_main.xml becomes databinding.ActivityMainBinding; otherwise the attribute's
            // value is used exactly as written.
            classes.put(name, cls.isEmpty() ? "databinding." + camel(name, true) + "Binding" : cls);
            roots.put(name, root);
        }
        for (String name : roots.keySet()) {
            String cls = classes.get(name);
            Map<String, String[]> fields = new LinkedHashMap<>();
            collect(roots.get(name), fields);
            // The root's own id, if it has one, also becomes a field in collect, while rootType
            // sets the declared type of rootView and getRoot.
            String rootType = viewType(roots.get(name));
            // The package is the text before the last dot and the simple class name the text after
            // it, e.g. databinding.ActivityMainBinding gives package databinding and class
            // ActivityMainBinding.
            int dot = cls.lastIndexOf('.');
            StringBuilder s = new StringBuilder();
            s.append("// Made by tools/ViewBindingGen.java from res/layout/").append(name).append(".xml\n");
            s.append("package ").append(cls, 0, dot).append(";\n\n");
            s.append("public final class ").append(cls.substring(dot + 1)).append(" {\n");
            s.append("  private final ").append(rootType).append(" rootView;\n");
            // Each value is {field type, raw id, included layout or null}; the map keeps the order
            // collect found the fields in, so fields are declared and assigned in layout document
            // order.
            for (Map.Entry<String, String[]> f : fields.entrySet()) {
                s.append("  public final ").append(f.getValue()[0]).append(' ').append(f.getKey()).append(";\n");
            }
            s.append("\n  private ").append(cls.substring(dot + 1)).append("(android.view.View root) {\n");
            s.append("    rootView = (").append(rootType).append(") root;\n");
            for (Map.Entry<String, String[]> f : fields.entrySet()) {
                String id = f.getValue()[1];
                String find = "find(root, " + rPackage + ".R.id." + id + ", \"" + id + "\")";
                s.append("    ").append(f.getKey()).append(" = ");
                // An include field gets the included layout's binding by calling that class's
                // static bind on the found view; any other field is simply cast to its view type.
                if (f.getValue()[2] != null) s.append(f.getValue()[0]).append(".bind(").append(find).append(");\n");
                else s.append('(').append(f.getValue()[0]).append(") ").append(find).append(";\n");
            }
            s.append("  }\n\n  public ").append(rootType).append(" getRoot() {\n    return rootView;\n  }\n\n");
            s.append("  public static ").append(cls).append(" inflate(android.view.LayoutInflater inflater) {\n");
            s.append("    return inflate(inflater, null, false);\n  }\n\n");
            s.append("  public static ").append(cls).append(" inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {\n");
            // The layout is inflated without attaching, then added only when attachToParent is
            // true. The one-argument inflate passes null and false.
            s.append("    android.view.View root = inflater.inflate(").append(rPackage).append(".R.layout.").append(name).append(", parent, false);\n");
            s.append("    if (attachToParent) parent.addView(root);\n    return bind(root);\n  }\n\n");
            s.append("  public static ").append(cls).append(" bind(android.view.View root) {\n");
            s.append("    return new ").append(cls).append("(root);\n  }\n\n");
            s.append("  private static android.view.View find(android.view.View root, int id, String name) {\n");
            s.append("    android.view.View view = root.findViewById(id);\n");
            // A view that is not found makes bind throw at once with the id's raw name, so every
            // field of a built binding refers to a view.
            s.append("    if (view == null) throw new NullPointerException(\"Missing required view with ID: \" + name);\n");
            s.append("    return view;\n  }\n}\n");
            // The output path follows the package, e.g. databinding.ActivityMainBinding goes to
            // out/databinding/ActivityMainBinding.java, creating folders as needed.
            File file = new File(out, cls.replace('.', '/') + ".java");
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), s.toString());
        }
        System.out.println("view bindings: " + roots.size() + " classes");
    }

    /** Fields of the views with ids: name -> {type, id, included layout or null}. */
    static void collect(Element e, Map<String, String[]> fields) {
        // Removes a leading @+id/ or @id/, so @+id/user_name gives user_name, whose field is
        // userName; an element without android:id gives an empty string and no field.
        String id = e.getAttributeNS(ANDROID, "id").replaceFirst("^@\\+?id/", "");
        // Elements are visited depth first in document order, so when two ids give the same camel
        // name the first one keeps the field. fragment elements get no field.
        if (!id.isEmpty() && !e.getTagName().equals("fragment") && !fields.containsKey(camel(id, false))) {
            if (e.getTagName().equals("include")) {
                // The layout attribute has no namespace, so getAttribute is used; stripping
                // @layout/ leaves the layout name that classes is keyed by.
                String layout = e.getAttribute("layout").replaceFirst("^@layout/", "");
                fields.put(camel(id, false), new String[]{classes.get(layout), id, layout});
            } else {
                fields.put(camel(id, false), new String[]{viewType(e), id, null});
            }
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) collect((Element) n, fields);
        }
    }

    /**
     * tools:viewBindingType comes first. Otherwise the tag name is used, except that a generic
     * view element takes its class attribute.
     */
    static String viewType(Element e) {
        String tag = e.getAttributeNS(TOOLS, "viewBindingType");
        if (tag.isEmpty()) tag = e.getTagName().equals("view") ? e.getAttribute("class") : e.getTagName();
        // A name with a dot is taken as already qualified; short names are mapped to a package
        // below.
        if (tag.contains(".")) return tag;
        switch (tag) {
            case "View": case "ViewGroup": case "ViewStub": case "SurfaceView": case "TextureView":
                return "android.view." + tag;
            case "WebView":
                return "android.webkit.WebView";
            default:
                // Every other short name, such as TextView or LinearLayout, is placed in
                // android.widget.
                return "android.widget." + tag;
        }
    }

    /**
     * Splits on underscores and skips empty parts from doubled or leading underscores. Each part
     * is capitalised except the first when upper is false, so ("activity_main", true) gives
     * ActivityMain and ("user_name", false) gives userName.
     */
    static String camel(String s, boolean upper) {
        StringBuilder b = new StringBuilder();
        for (String part : s.split("_")) {
            if (part.isEmpty()) continue;
            b.append(b.length() == 0 && !upper ? part.substring(0, 1).toLowerCase() : part.substring(0, 1).toUpperCase())
                    .append(part.substring(1));
        }
        return b.toString();
    }
}
