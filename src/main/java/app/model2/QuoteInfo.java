/*
 * Holds descriptive data for one quote item as public fields, mostly strings plus four string
 * lists. Each scalar setter only assigns its field. The four array setters share one pattern:
 * create the list on first use or else empty it in place, then append the array's elements in
 * order. Because the fields are public, callers can also read or replace them directly without any
 * setter.
 */
package app.model2;

import java.util.ArrayList;
import java.util.Collections;

public class QuoteInfo {

    public String category;

    public String code;

    public String exchange;

    public String note;

    /**
     * Timestamps and dates such as createdAt, updatedAt and endDate are kept as plain strings;
     * nothing here parses or checks their format.
     */
    public String createdAt;

    public ArrayList<String> aliases;

    public String endDate;

    public ArrayList<String> groups;

    public String url;

    public String updatedAt;

    public String status;

    public String name;

    public String currency;

    public String type;

    public String symbol;

    public String identifier;

    public String description;

    public String region;

    public ArrayList<String> keywords;

    public String label;

    public String industry;

    public String market;
    public String source;
    public String owner;

    public ArrayList<String> tags;
    public String sector;
    public String version;

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Reusing the existing list means any outside reference to it sees the new contents: a list
     * handed out earlier now holds the new tags instead of the old ones. Duplicates are kept, and
     * an empty array leaves the list empty rather than null.
     */
    public void setTags(final String[] tags) {
        if (this.tags == null) {
            this.tags = new ArrayList<>();
        } else {
            this.tags.clear();
        }
        // A null array makes Collections.addAll throw a NullPointerException after the list was
        // already created or cleared, so the old tags are lost.
        Collections.addAll(this.tags, tags);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Same clear-then-copy rule as setTags, applied to keywords.
     */
    public void setKeywords(final String[] keywords) {
        if (this.keywords == null) {
            this.keywords = new ArrayList<>();
        } else {
            this.keywords.clear();
        }
        Collections.addAll(this.keywords, keywords);
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setAliases(final String[] aliases) {
        if (this.aliases == null) {
            this.aliases = new ArrayList<>();
        } else {
            this.aliases.clear();
        }
        Collections.addAll(this.aliases, aliases);
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setGroups(final String[] groups) {
        if (this.groups == null) {
            this.groups = new ArrayList<>();
        } else {
            this.groups.clear();
        }
        Collections.addAll(this.groups, groups);
    }

    public void setNote(String note) {
        this.note = note;
    }
}
