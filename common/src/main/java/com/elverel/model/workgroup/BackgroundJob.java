package com.elverel.model.workgroup;

import com.elverel.core.entity.BaseEntity;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocaleCode;
import com.elverel.model.workgroup.util.BackgroundJobType;
import com.elverel.model.workgroup.util.JobConstants;
import com.elverel.model.workgroup.util.YamlHelper;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.persistence.Version;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/**
 * Entity representing any type of job that is ran in the background.
 */
@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "background_jobs")
public class BackgroundJob extends BaseEntity implements Serializable {

    @Override
    @Id
    @SequenceGenerator(name = "backgroundJobsIdGen", sequenceName = "background_jobs_id_seq")
    @GeneratedValue(generator = "backgroundJobsIdGen")
    public Integer getId() {
        return m_id;
    }

    public void setId(Integer id) {
        m_id = id;
    }

    /**
     * @return The job type, loaded from its YAML form
     */
    @Transient
    public String getJobType() {
        // The column holds the YAML dump of the type string, so the value is parsed back and cast
        // to String. Only the string setter below should write it.
        return (String) YamlHelper.loadFromYaml(getJobTypeYaml());
    }

    public void setJobType(String jobType){
        setJobTypeYaml(YamlHelper.dumpToYamlBlock(jobType));
    }

    @Column(name = "job_type")
    protected String getJobTypeYaml() {
        return m_jobTypeYaml;
    }

    protected void setJobTypeYaml(String jobTypeYaml){
        m_jobTypeYaml = jobTypeYaml;
    }

    @Column(name = "progress")
    public Integer getProgress() {
        return m_progress;
    }

    public void setProgress(Integer progress) {
        m_progress = progress;
    }

    @Column(name = "job_name")
    public String getJobName() {
        return m_jobName;
    }

    public void setJobName(String name) {
        m_jobName = name;
    }

    @Column(name = "title")
    public String getTitle() {
        return m_title;
    }

    public void setTitle(String title) {
        m_title = title;
    }

    @Column(name = "subtitle")
    public String getSubtitle() {
        return m_subtitle;
    }

    public void setSubtitle(String subtitle) {
        m_subtitle = subtitle;
    }

    @Column(name = "priority")
    public Integer getPriority() {
        return m_priority;
    }

    public void setPriority(Integer priority) {
        m_priority = priority;
    }

    @Column(name = "serial_collection_id")
    public Integer getSerialCollectionId() {
        return m_serialCollectionId;
    }

    public void setSerialCollectionId(Integer id) {
        m_serialCollectionId = id;
    }

    @Column(name = "finish_code")
    public FinishCode getFinishCode() {
        // Returns null when no finish code has been stored, because the map has no entry for null.
        return FinishCode.valueOf(m_finishCode);
    }

    /**
     * Only SUCCESS and ERROR are written. Passing null is ignored and leaves the earlier value
     * unchanged.
     */
    public void setFinishCode(FinishCode finish) {
        if( finish == FinishCode.SUCCESS || finish == FinishCode.ERROR )
            m_finishCode = finish.getCode();
    }

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "started_at")
    public Date getStartedAt() {
        return m_startedAt;
    }

    public void setStartedAt(Date startedAt) {
        this.m_startedAt = startedAt;
    }

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "completed_at")
    public Date getCompletedAt() {
        return m_completedAt;
    }

    public void setCompletedAt(Date completedAt) {
        this.m_completedAt = completedAt;
    }

    @Column(name = "backgrounder_id")
    public String getBackgrounderId() {
        return m_backgrounderId;
    }

    public void setBackgrounderId(String backgrounderId) {
        m_backgrounderId = backgrounderId;
    }

    @Column(name = "notes")
    public String getNotes() {
        return m_notes;
    }

    public void setNotes(String notes) {
        this.m_notes = notes;
    }

    public void addNote(String note) {
        if (this.m_notes == null)
            this.m_notes = "";
        this.m_notes = this.m_notes.concat(note + "\n");
        this.setNotes(this.m_notes);
    }

    @Column(name = "link")
    public String getLink() {
        return m_link;
    }

    public void setLink(String link) {
        this.m_link = link;
    }

    @Column(name = "created_on_worker")
    public String getCreatedOnWorker() {
        return m_createdOnWorker;
    }

    public void setCreatedOnWorker(String createdOnWorker) {
        m_createdOnWorker = createdOnWorker;
    }

    @Column(name = "processed_on_worker")
    public String getProcessedOnWorker() {
        return m_processedOnWorker;
    }

    public void setProcessedOnWorker(String processedOnWorker) {
        m_processedOnWorker = processedOnWorker;
    }

    @Transient
    public List<Object> getArgs() {
        // The args are kept as a YAML block, so every element must survive a YAML round trip.
        List<Object> args = (List<Object>) YamlHelper.loadFromYaml(getArgsYaml());

        // A byte array in the 3rd parameter of the args list is converted back into a string.
        if (args.size() > 2 && args.get(2) instanceof byte[]) {
            args.set(2, new String((byte[]) args.get(2), StandardCharsets.UTF_8));
        }
        return args;
    }

    public void setArgs(List<Object> args) {
        setArgsYaml(YamlHelper.dumpToYamlBlock(args));
    }


    @Lob
    @org.hibernate.annotations.Type(type = "org.hibernate.type.TextType")
    @Column(name = "args")
    protected String getArgsYaml() {
        return m_argsYaml;
    }

    protected void setArgsYaml(String argsYaml) {
        m_argsYaml = argsYaml;
    }

    @Override
    @ManyToOne
    @JoinColumn(name = "site_id")
    public Site getSite()
    {
        return m_site;
    }

    public void setSite(Site site)
    {
        this.m_site = site;
    }

    /**
     * Hibernate bumps this version on each update and uses it for optimistic locking. A concurrent
     * update against a stale version fails, so the setter stays protected.
     */
    @Version
    @Column(name = "lock_version")
    public Integer getLockVersion() {
        return m_lockVersion;
    }

    protected void setLockVersion(Integer lockVersion) {
        m_lockVersion = lockVersion;
    }

    @Column(name = "language")
    public String getLanguage() {
        return m_language;
    }

    public void setLanguage(String lang) {
        m_language = lang;
    }

    @Column(name = "locale")
    public String getLocale() {
        return m_locale;
    }

    public void setLocale(String locale) {
        m_locale = locale;
    }

    @Column(name = "correlation_id")
    public Integer getCorrelationId() {
        return m_correlationId;
    }

    public void setCorrelationId(Integer correlationId) {
        m_correlationId = correlationId;
    }

    /**
     * @enum Enum of the finish code.
     */
    public enum FinishCode
    {
        SUCCESS(0),
        ERROR(1);

        private Integer m_code;
        private static Map<Integer, FinishCode> s_codeMap;

        /**
         * Enum constants are built before the enum's static fields are initialised, so each
         * constant registers itself into the code map here.
         */
        FinishCode(int code) {
            m_code = code;
            setCodeMapValue();
        }

        private void setCodeMapValue() {
            // The map is created on demand by the first constant. A field initialiser on s_codeMap
            // would run after the constants and wipe out the entries they registered.
            if (s_codeMap == null) {
                s_codeMap = new HashMap<Integer, FinishCode>();
            }
            s_codeMap.put(m_code, this);
        }

        public int getCode() {
            return m_code;
        }

        /**
         * This overload takes an Integer, unlike the built-in valueOf(String), and returns null
         * for any unknown code.
         */
        public static FinishCode valueOf(Integer code) {
            return s_codeMap.get(code);
        }
    }

    protected Integer m_id;
    protected String m_jobTypeYaml;
    protected Integer m_progress;
    protected String m_jobName;
    protected String m_title;
    protected String m_subtitle;
    protected Integer m_priority;
    protected String m_createdOnWorker;
    protected String m_processedOnWorker;
    protected Site m_site;
    protected String m_argsYaml;
    protected Integer m_lockVersion;
    protected String m_language;
    protected String m_locale;
    protected Integer m_finishCode;
    protected String m_backgrounderId;
    protected String m_notes;
    protected Date m_startedAt;
    protected Date m_completedAt;
    protected Integer m_serialCollectionId;
    protected String m_link;
    protected Integer m_correlationId;

    /**
     * Protected constructor for background job. Use the builder to create one.
     */
    protected BackgroundJob() {
        // empty
    }

    /**
     * @class Creates a background job with the proper priority and other values given to the job.
     */
    public static class BackgroundJobBuilder {
        /**
         * All fields except the job type and priority are optional. Any left null are simply not
         * set on the job.
         */
        private String m_title = null;
        private String m_subtitle = null;
        private BackgroundJobType m_jobType = null;
        private Integer m_priority = null;
        private Site m_site = null;
        private LanguageCode m_languageCode = null;
        private LocaleCode m_localeCode = null;
        private Integer m_serialCollectionId = null;
        private Date m_completedAt = null;
        private Integer m_jobProgress = null;
        private List<Object> m_args = new ArrayList<>();
        private Integer m_correlationId = null;

        /**
         * Constructor for building
         * @param jobType The job task to be run.
         */
        public BackgroundJobBuilder(BackgroundJobType jobType) {
            // Priority starts at the job type's default, so setPriority only needs calling to
            // override it.
            m_jobType = jobType;
            m_priority = jobType.getDefaultPriority();
        }

        /**
         * Sets the title for the job.
         * @param title The title associated with the job
         * @return The builder object
         */
        public BackgroundJobBuilder setTitle(String title) {
            m_title = title;
            return this;
        }

        /**
         * Sets the subtitle for the job.
         * @param subtitle The subtitle associated with the job
         * @return The builder object
         */
        public BackgroundJobBuilder setSubtitle(String subtitle) {
            m_subtitle = subtitle;
            return this;
        }

        /**
         * Sets the priority for the job.
         * @param priority the priority of the object to be run.
         * @return The builder object.
         */
        public BackgroundJobBuilder setPriority(Integer priority) {
            // Rejects null and anything outside the range from BG_HIGHEST_PRIORITY to
            // BG_LOWEST_PRIORITY, ends included, by throwing a RuntimeException.
            if (priority == null || priority < JobConstants.BG_HIGHEST_PRIORITY || priority > JobConstants.BG_LOWEST_PRIORITY) {
                throw new RuntimeException("Invalid priority: " + priority);
            }
            m_priority = priority;
            return this;
        }

        /**
         * Sets the language code for the job.
         * @param languageCode The language code to use for the job
         * @return The builder object.
         */
        public BackgroundJobBuilder setLanguageCode(LanguageCode languageCode) {
            m_languageCode = languageCode;
            return this;
        }

        /**
         * Sets the locale code for the job
         * @param localeCode The locale code to use for the job
         * @return The builder object
         */
        public BackgroundJobBuilder setLocaleCode(LocaleCode localeCode) {
            m_localeCode = localeCode;
            return this;
        }

        /**
         * Sets the serial collection id for the job.
         * @param serialCollectionId The serial collection id.
         * @return The builder object
         */
        public BackgroundJobBuilder setSerialCollectionId(Integer serialCollectionId) {
            m_serialCollectionId = serialCollectionId;
            return this;
        }

        /**
         * Sets the site associated with the job
         * @param site The site to use for the job
         * @return The builder object
         */
        public BackgroundJobBuilder setSite(Site site) {
            m_site = site;
            return this;
        }

        public BackgroundJobBuilder setCompletedAt(Date completedAt) {
            m_completedAt = completedAt;
            return this;
        }

        public BackgroundJobBuilder setProgress(Integer progress) {
            m_jobProgress = progress;
            return this;
        }

        /**
         * Sets the args for the job
         * @param args The arguments to set for the job.
         * @return The builder object
         */
        public BackgroundJobBuilder setArgs(Object... args) {
            // Arrays.asList gives a fixed-size list backed by the given array. Callers can replace
            // elements but cannot add or remove them.
            m_args = Arrays.asList(args);
            return this;
        }

        /**
         * Sets the correlation id associated with the job.
         * @param correlationId The correlation id to set (can be set to null)
         * @return The builder object
         */
        public BackgroundJobBuilder setCorrelationId(Integer correlationId) {
            m_correlationId = correlationId;
            return this;
        }

        /**
         * Creates a BackgroundJob object specified by the parameters contained in the builder.
         * @return A background job object.
         */
        public BackgroundJob build() {
            // The job type is required here because build reads both its job name and its type.
            // Progress, language, locale and correlation id are only set when present, so those
            // columns are left out of the dynamic insert.
            BackgroundJob job = new BackgroundJob();
            job.setTitle(m_title);
            job.setSubtitle(m_subtitle);
            job.setJobName(m_jobType.getJobName());
            job.setJobType(m_jobType.getJobType());
            job.setPriority(m_priority);
            job.setSerialCollectionId(m_serialCollectionId);
            job.setSite(m_site);
            job.setCompletedAt(m_completedAt);
            job.setArgs(m_args);
            if (m_jobProgress != null) {
                job.setProgress(m_jobProgress);
            }
            if (m_languageCode != null) {
                job.setLanguage(m_languageCode.getCode());
            }
            if (m_localeCode != null) {
                job.setLocale(m_localeCode.getCode());
            }
            if (m_correlationId != null) {
                job.setCorrelationId(m_correlationId);
            }
            return job;
        }
    }
}
