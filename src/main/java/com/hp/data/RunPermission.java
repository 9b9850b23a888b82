/*
 * Data holders for several server-style results: a top-level record of strings and arrays, plus
 * nested list wrappers for contacts, testimonials, services and portfolio entries, each paired
 * with a message. Most fields are only read through getters and nothing here assigns them, so they
 * are filled from outside these classes. Every nested class is a non-static inner class, so
 * creating one in code needs an instance of its enclosing class.
 */
package com.hp.data;

import java.util.List;

public class RunPermission {
    String data;
    /**
     * The getters return these arrays themselves, so callers share the same arrays and see any
     * change made to them.
     */
    String[] id, type, duration, price;
    String url, msg;
    public String[] getId() {
        return id;
    }

    public String[] getType() {
        return type;
    }

    public String[] getDuration() {
        return duration;
    }

    public String getUrl() {
        return url;
    }

    public String[] getPrice() {
        return price;
    }

    public String getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * A list of contact entries with a message. ResponseContact is nested one level deeper and
     * needs a responseContact instance to be created.
     */
    public class responseContact {

        List<ResponseContact> data;
        String msg;
        public List<ResponseContact> getData() {
            return data;
        }

        public String getMsg() {
            return msg;
        }

        public class ResponseContact {
            String username;
            String email_or_phone;
            String contact_date;
            String message;
            public String getUsername() {
                return username;
            }

            public String getEmail_or_phone() {
                return email_or_phone;
            }


            public String getMessage() {
                return message;
            }

            public String getContact_date() {
                return contact_date;
            }
        }
    }

    public class weblinkTestimonial {

        List<Testimonial> data;
        String msg;

        public String getMsg() {
            return msg;
        }

        public List<Testimonial> getData() {
            return data;
        }

        /**
         * The only nested type with setters, so its fields can be filled in code as well as from
         * outside.
         */
        public class Testimonial {
            String testimonial_text;
            String testimonial_user;
            String testimonial_user_profession;

            /**
             * Reads testimonial_id, which is declared below the setter.
             */
            public String getTestId() {
                return testimonial_id;
            }

            public void setTestId(String testimonial_id) {
                this.testimonial_id = testimonial_id;
            }

            String testimonial_id;

            public void setTestimonial_user(String testimonial_user) {
                this.testimonial_user = testimonial_user;
            }

            public void setTestimonial_user_profession(String testimonial_user_profession) {
                this.testimonial_user_profession = testimonial_user_profession;
            }

            public void setTestimonial_text(String testimonial_text) {
                this.testimonial_text = testimonial_text;
            }

            public String getTestimonial_user() {
                return testimonial_user;
            }

            public String getTestimonial_user_profession() {
                return testimonial_user_profession;
            }

            public String getTestimonial_text() {
                return testimonial_text;
            }
        }
    }

    public class weblinkService {
        List<Service> data;
        String msg;

        public List<Service> getData() {
            return data;
        }

        public String getMsg() {
            return msg;
        }

        /**
         * The id field is services_id, but its getter is named getServId.
         */
        public class Service {
            String service_heading, service_content;
            String services_id;

            public String getServId() {
                return services_id;
            }

            public String getService_heading() {
                return service_heading;
            }

            public String getService_content() {
                return service_content;
            }
        }
    }

    public class weblinkPortfoliyo {

        List<PortfoliyoPojo> data;
        String msg;

        public List<PortfoliyoPojo> getData() {
            return data;
        }

        public String getMsg() {
            return msg;
        }

        public class PortfoliyoPojo {
            /**
             * These fields are private, have no setters and are never assigned here, so they stay
             * null unless filled by reflection.
             */
            private String portfolio_image, portfolio_id;

            public String getPortfolio_id() {
                return portfolio_id;
            }

            public String getPortfolio_image() {
                return portfolio_image;
            }
        }
    }
}
