// Stand-in for owo-lib (not served here): UIModel, an owo-ui XML model read into components.
package io.wispforest.owo.ui.parsing;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import io.wispforest.owo.ui.component.Components;
import io.wispforest.owo.ui.component.LabelComponent;
import io.wispforest.owo.ui.container.Containers;
import io.wispforest.owo.ui.container.FlowLayout;
import io.wispforest.owo.ui.core.Component;
import io.wispforest.owo.ui.core.HorizontalAlignment;
import io.wispforest.owo.ui.core.Insets;
import io.wispforest.owo.ui.core.Sizing;
import io.wispforest.owo.ui.core.VerticalAlignment;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

public final class UIModel {
    private final Element root;

    private UIModel(Element root) {
        this.root = root;
    }

    /** Reads assets/<namespace>/owo_ui/<path>.xml from the class path. */
    public static UIModel load(class_2960 id) {
        String resource = "assets/" + id.method_12836() + "/owo_ui/" + id.method_12832() + ".xml";
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(resource)) {
            if (in == null) throw new IllegalStateException("No UI model at " + resource);
            Element doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            Element components = child(doc, "components");
            if (components == null) throw new IllegalStateException("UI model " + id + " has no components");
            for (Node n = components.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element e) return new UIModel(e);
            }
            throw new IllegalStateException("UI model " + id + " has no root component");
        } catch (IllegalStateException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("Could not read UI model " + resource, e);
        }
    }

    public Component createRoot() { return build(root); }

    private static Component build(Element e) {
        boolean horizontal = "horizontal".equals(e.getAttribute("direction"));
        // Only the flow-layout, scroll and label tags are built here; any other component tag
        // throws IllegalStateException, while owo-lib builds the many component types registered
        // with its parser.
        Component component = switch (e.getTagName()) {
            case "flow-layout" -> {
                FlowLayout flow = horizontal ? Containers.horizontalFlow(Sizing.content(), Sizing.content())
                        : Containers.verticalFlow(Sizing.content(), Sizing.content());
                Element children = child(e, "children");
                if (children != null) {
                    for (Node n = children.getFirstChild(); n != null; n = n.getNextSibling()) {
                        if (n instanceof Element c) flow.child(build(c));
                    }
                }
                Element padding = child(e, "padding");
                if (padding != null) flow.padding(insets(padding));
                Element gap = child(e, "gap");
                if (gap != null) flow.gap(Integer.parseInt(gap.getTextContent().trim()));
                Element va = child(e, "vertical-alignment");
                if (va != null) flow.verticalAlignment(VerticalAlignment.valueOf(va.getTextContent().trim().toUpperCase()));
                Element ha = child(e, "horizontal-alignment");
                if (ha != null) flow.horizontalAlignment(HorizontalAlignment.valueOf(ha.getTextContent().trim().toUpperCase()));
                yield flow;
            }
            case "scroll" -> {
                Component inner = null;
                for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element c && isComponent(c.getTagName())) inner = build(c);
                }
                if (inner == null) throw new IllegalStateException("scroll without a child");
                // Always builds a vertical scroll and ignores the direction attribute, which
                // owo-lib reads to choose between a horizontal and a vertical scroll.
                yield Containers.verticalScroll(Sizing.content(), Sizing.content(), inner);
            }
            case "label" -> {
                Element text = child(e, "text");
                // Reads only the text and shadow properties; the other label properties owo-lib
                // parses, such as color, are ignored.
                LabelComponent label = Components.label(class_2561.method_43470(text == null ? "" : text.getTextContent().trim()));
                Element shadow = child(e, "shadow");
                if (shadow != null) label.shadow(Boolean.parseBoolean(shadow.getTextContent().trim()));
                yield label;
            }
            default -> throw new IllegalStateException("Unknown component " + e.getTagName());
        };
        if (e.hasAttribute("id")) component.id(e.getAttribute("id"));
        Element sizing = child(e, "sizing");
        if (sizing != null) component.sizing(sizing(child(sizing, "horizontal")), sizing(child(sizing, "vertical")));
        Element margins = child(e, "margins");
        if (margins != null) component.margins(insets(margins));
        return component;
    }

    private static boolean isComponent(String tag) {
        return tag.equals("flow-layout") || tag.equals("scroll") || tag.equals("label");
    }

    private static Sizing sizing(Element e) {
        if (e == null) return Sizing.content();
        String method = e.getAttribute("method");
        int value = e.getTextContent().isBlank() ? 0 : Integer.parseInt(e.getTextContent().trim());
        return switch (method) {
            case "fixed" -> Sizing.fixed(value);
            case "fill" -> Sizing.fill(value);
            default -> Sizing.content();
        };
    }

    private static Insets insets(Element e) {
        Element all = child(e, "all");
        if (all != null) return Insets.of(Integer.parseInt(all.getTextContent().trim()));
        return Insets.of(side(e, "top"), side(e, "bottom"), side(e, "left"), side(e, "right"));
    }

    private static int side(Element e, String name) {
        Element side = child(e, name);
        return side == null ? 0 : Integer.parseInt(side.getTextContent().trim());
    }

    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element e && e.getTagName().equals(name)) return e;
        }
        return null;
    }
}
