CREATE TABLE activities (_id INTEGER PRIMARY KEY AUTOINCREMENT, oid TEXT UNIQUE, created_at TEXT, updated_at TEXT, updated_by TEXT,
    name TEXT, activity_description TEXT, activity_code TEXT, location_name TEXT, location_oid TEXT,
    start_datetime TEXT, end_datetime TEXT, is_all_day INTEGER, track_oid TEXT, parent_activity_oid TEXT,
    child_sort_order INTEGER, custom_one TEXT, custom_two TEXT, custom_three TEXT, custom_four TEXT, custom_five TEXT,
    icon_name TEXT, external_ref TEXT, capacity_type TEXT, session_state TEXT, external_source TEXT);
CREATE TABLE launch_items (_id INTEGER PRIMARY KEY AUTOINCREMENT, oid TEXT UNIQUE, created_at TEXT, updated_at TEXT, updated_by TEXT,
    name TEXT, display_name TEXT, url TEXT, sequence_number INTEGER, icon_name TEXT, auth_required INTEGER, app_url TEXT);
CREATE TABLE md_entities (_id INTEGER PRIMARY KEY AUTOINCREMENT, oid TEXT UNIQUE, created_at TEXT, updated_at TEXT, updated_by TEXT,
    db_table_name TEXT, model_class_base_name TEXT);
CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, oid TEXT UNIQUE, created_at TEXT, updated_at TEXT, updated_by TEXT,
    name TEXT, time_zone TEXT, features TEXT, appointment_mode TEXT, session_scheduling_enabled INTEGER,
    session_capacity_integration_enabled INTEGER, invite_only INTEGER);
CREATE TABLE locations (_id INTEGER PRIMARY KEY AUTOINCREMENT, oid TEXT UNIQUE, created_at TEXT, updated_at TEXT, updated_by TEXT,
    name TEXT);
CREATE TABLE tracks (_id INTEGER PRIMARY KEY AUTOINCREMENT, oid TEXT UNIQUE, created_at TEXT, updated_at TEXT, updated_by TEXT,
    name TEXT, color TEXT);
CREATE TABLE compass_items (_id INTEGER PRIMARY KEY AUTOINCREMENT, oid TEXT UNIQUE, created_at TEXT, updated_at TEXT, updated_by TEXT,
    entity_table_name TEXT, entity_record_oid TEXT, share_type TEXT);
CREATE TABLE users (_id INTEGER PRIMARY KEY AUTOINCREMENT, oid TEXT UNIQUE, created_at TEXT, updated_at TEXT, updated_by TEXT,
    access_token TEXT, invitation_source TEXT, group_oids TEXT, on_attendee_list INTEGER);
CREATE TABLE group_restrictions (_id INTEGER PRIMARY KEY AUTOINCREMENT, oid TEXT UNIQUE, created_at TEXT, updated_at TEXT, updated_by TEXT,
    entity_table_name TEXT, entity_oid TEXT, group_oid TEXT);
CREATE TABLE app_settings (_id INTEGER PRIMARY KEY AUTOINCREMENT, oid TEXT UNIQUE, created_at TEXT, updated_at TEXT, updated_by TEXT,
    name TEXT, value TEXT);
CREATE TABLE schedule_items (_id INTEGER PRIMARY KEY AUTOINCREMENT, oid TEXT UNIQUE, created_at TEXT, updated_at TEXT, updated_by TEXT,
    entity_table_name TEXT, entity_record_oid TEXT, status TEXT, name TEXT, start_datetime TEXT, end_datetime TEXT);
CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, oid TEXT UNIQUE, created_at TEXT, updated_at TEXT, updated_by TEXT,
    entity_table_name TEXT, entity_record_oid TEXT, minutes_before INTEGER, title TEXT, text TEXT, remind_at TEXT);
CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, oid TEXT UNIQUE, created_at TEXT, updated_at TEXT, updated_by TEXT,
    entity_table_name TEXT, entity_oid TEXT);
CREATE TABLE presenters (_id INTEGER PRIMARY KEY AUTOINCREMENT, oid TEXT UNIQUE, created_at TEXT, updated_at TEXT, updated_by TEXT,
    name TEXT, title TEXT, company TEXT);
CREATE TABLE activity_presenters (_id INTEGER PRIMARY KEY AUTOINCREMENT, oid TEXT UNIQUE, created_at TEXT, updated_at TEXT, updated_by TEXT,
    activity_oid TEXT, presenter_oid TEXT);
CREATE TABLE related_activities (_id INTEGER PRIMARY KEY AUTOINCREMENT, oid TEXT UNIQUE, created_at TEXT, updated_at TEXT, updated_by TEXT,
    activity_oid TEXT, related_activity_oid TEXT);
CREATE TABLE tags (_id INTEGER PRIMARY KEY AUTOINCREMENT, oid TEXT UNIQUE, created_at TEXT, updated_at TEXT, updated_by TEXT,
    name TEXT);
CREATE TABLE surveys (_id INTEGER PRIMARY KEY AUTOINCREMENT, oid TEXT UNIQUE, created_at TEXT, updated_at TEXT, updated_by TEXT,
    name TEXT, survey_type TEXT, url TEXT, activity_oid TEXT, tag_name TEXT);
CREATE TABLE assets (_id INTEGER PRIMARY KEY AUTOINCREMENT, oid TEXT UNIQUE, created_at TEXT, updated_at TEXT, updated_by TEXT,
    entity_table_name TEXT, entity_oid TEXT, name TEXT, asset_type TEXT, asset_usage TEXT, asset_url TEXT);
CREATE TABLE notes (_id INTEGER PRIMARY KEY AUTOINCREMENT, oid TEXT UNIQUE, created_at TEXT, updated_at TEXT, updated_by TEXT,
    entity_table_name TEXT, entity_oid TEXT, body TEXT);
CREATE TABLE schedule_item_invitees (_id INTEGER PRIMARY KEY AUTOINCREMENT, oid TEXT UNIQUE, created_at TEXT, updated_at TEXT, updated_by TEXT,
    schedule_item_oid TEXT, user_oid TEXT, state TEXT, is_organizer INTEGER);
CREATE TABLE taggings (_id INTEGER PRIMARY KEY AUTOINCREMENT, oid TEXT UNIQUE, created_at TEXT, updated_at TEXT, updated_by TEXT,
    tag_oid TEXT, entity_table_name TEXT, entity_record_oid TEXT);
CREATE TABLE event_settings (_id INTEGER PRIMARY KEY AUTOINCREMENT, oid TEXT UNIQUE, created_at TEXT, updated_at TEXT, updated_by TEXT,
    name TEXT, value TEXT);
