/*
 * Holds the text label of one navigation tab.
 */
package app.ui.navigation;

public class TabLabel {
        public String label;

        public TabLabel(String label) {
            this.label = label;
        }
    }
