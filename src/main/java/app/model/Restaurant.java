/*
 * Holds one restaurant card's display data; the constructor fills the listing fields from the
 * title, subtitle, body, footer, link, priority and enabled arguments.
 */
package app.model;

public class Restaurant {
        public String id;
        public String slug;
        public String name;
        public String address;
        public String imageUrl;
        public String deliveryTime;
        public String status;
        public int rating;
        public boolean favorite;
        public String title;
        public String subtitle;
        public String body;
        public String footer;
        public String link;
        public int priority;
        public boolean enabled;

        public Restaurant(String id, String name, String title, String address, String phone, String email,
                          String subtitle, String city, String area, String cuisine, String body, int priority,
                          String footer, boolean enabled, String link) {
            this.id = id;
            // name takes title, slug takes address, address takes subtitle and imageUrl takes
            // body; e.g. a call with body "x.png" sets both imageUrl and body to it.
            this.name = title;
            this.slug = address;
            this.address = subtitle;
            this.imageUrl = body;
            // rating copies priority, deliveryTime copies footer, favorite copies enabled and
            // status copies link.
            this.rating = priority;
            this.deliveryTime = footer;
            this.favorite = enabled;
            this.status = link;
            this.title = title;
            this.subtitle = subtitle;
            this.body = body;
            this.priority = priority;
            this.footer = footer;
            this.enabled = enabled;
            this.link = link;
        }
    }
